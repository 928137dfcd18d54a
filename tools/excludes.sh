#!/usr/bin/env bash
# Rewrites the compiler exclude list in pom.xml: every file that does not compile yet, or that
# uses one that does not, is left out. Repeats javac until the remaining files compile clean.
# Run from the project root: bash tools/excludes.sh
set -eu
cd "$(dirname "$0")/.."
work=$(mktemp -d)
mvn -q -B dependency:build-classpath -Dmdep.includeScope=compile -Dmdep.outputFile="$work/cp.txt" >/dev/null
mvn -q -B generate-sources >/dev/null
find src/main/java -name '*.java' | sort > "$work/cur"
find target/generated-sources -name '*.java' > "$work/generated" 2>/dev/null || true
: > "$work/bad"
while :; do
  rm -rf "$work/out"; mkdir "$work/out"
  javac -d "$work/out" -cp "$(cat "$work/cp.txt")" -Xmaxerrs 200000 -nowarn -encoding UTF-8 \
    @"$work/cur" @"$work/generated" > "$work/err" 2>&1 || true
  grep -oE '^src/main/java/[^:]+\.java' "$work/err" | sort -u > "$work/errfiles" || true
  if [ ! -s "$work/errfiles" ]; then
    grep -q 'error' "$work/err" && { cat "$work/err"; exit 1; }
    break
  fi
  cat "$work/errfiles" >> "$work/bad"
  comm -23 "$work/cur" "$work/errfiles" > "$work/next"; mv "$work/next" "$work/cur"
done
sort -u "$work/bad" | sed 's#^src/main/java/#            <exclude>#; s#$#</exclude>#' > "$work/lines"
awk -v f="$work/lines" '
  /<excludes>/ && !done { print; while ((getline l < f) > 0) print l; skip=1; next }
  skip && /<\/excludes>/ { skip=0; done=1 }
  !skip { print }' pom.xml > "$work/pom" && cp "$work/pom" pom.xml
echo "in the build: $(wc -l < "$work/cur") files; left out: $(wc -l < "$work/lines")"
rm -rf "$work"
