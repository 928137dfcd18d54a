/*
 * Compares two document trees and returns true if any difference is found, marking the differing
 * nodes and the nodes present on only one side. compareMembers dispatches on node kind. Objects go
 * to compareRecords, which matches fields by name, and arrays go to compareSequences, which
 * matches elements by position. Byte arrays and patterns get content comparisons, and any other
 * pair compares name and value. The record and sequence comparisons call back into compareMembers
 * for child pairs, and each pair that compareMembers sees is linked as counterparts, whether
 * ignored, equal or different.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

public class ValueDiffer
{

    public static boolean isDifferent(DocumentNode lhs, DocumentNode rhs)
    {
        // This delegates with a freshly constructed FieldList as the ignore list.
        return isDifferent(lhs, rhs, new FieldList());
    }

    public static boolean isDifferent(DocumentNode lhs, DocumentNode rhs, FieldList ignoredFields)
    {
        // Both nodes are cast to Field2, so a node of any other type throws ClassCastException.
        return compareMembers((Field2) lhs, (Field2) rhs, ignoredFields);
    }

    private static boolean isIgnored(Field2 field, FieldList ignoredPatterns)
    {
        // A null list ignores nothing; otherwise matching is by the field's full path.
        if (ignoredPatterns == null) return false;
        return ignoredPatterns.contains(field.getFullPath());
    }

    private static boolean compareMembers(Field2 lhs, Field2 rhs, FieldList ignoredFields)
    {
        boolean result = false;

        // Only the left node's path is checked. An ignored pair returns false but still gets
        // linked as counterparts below.
        if (!isIgnored(lhs, ignoredFields))
        {

            // Both sides must be the same container kind. An object paired with an array falls
            // through to the later checks instead.
            if (lhs instanceof ObjectNode && rhs instanceof ObjectNode)
            {
                if (compareRecords((ObjectNode) lhs, (ObjectNode) rhs, ignoredFields))
                {
                    lhs.markDiffering(DiffSide.DIFFERING_SOURCE_SIDE);
                    rhs.markDiffering(DiffSide.DIFFERING_TARGET_SIDE);
                    result = true;
                }
            }
            else if (lhs instanceof ArrayNode && rhs instanceof ArrayNode)
            {
                if (compareSequences((ArrayNode) lhs, (ArrayNode) rhs, ignoredFields))
                {
                    lhs.markDiffering(DiffSide.DIFFERING_SOURCE_SIDE);
                    rhs.markDiffering(DiffSide.DIFFERING_TARGET_SIDE);
                    result = true;
                }
            }
            else if (lhs.getValue() instanceof byte[] && rhs.getValue() instanceof byte[])
            {
                if (bytesDiffer((byte[]) lhs.getValue(), (byte[]) rhs.getValue()))
                {
                    lhs.markDiffering(DiffSide.DIFFERING_SOURCE_SIDE);
                    rhs.markDiffering(DiffSide.DIFFERING_TARGET_SIDE);
                    result = true;
                }
            }
            else if (lhs.getValue() instanceof Pattern && rhs.getValue() instanceof Pattern)
            {
                if (patternsDiffer((Pattern) lhs.getValue(), (Pattern) rhs.getValue()))
                {
                    lhs.markDiffering(DiffSide.DIFFERING_SOURCE_SIDE);
                    rhs.markDiffering(DiffSide.DIFFERING_TARGET_SIDE);
                    result = true;
                }
            }
            else if (Objects.equals(lhs.getName(), rhs.getName()) && !Objects.equals(lhs.getValue(), rhs.getValue()))
            {
                lhs.markDiffering(DiffSide.DIFFERING_SOURCE_SIDE);
                rhs.markDiffering(DiffSide.DIFFERING_TARGET_SIDE);
                result = true;
            }
        }

        // Counterparts are linked on both nodes for every pair reached, so each side can find its
        // partner.
        lhs.setCounterpart(rhs);
        rhs.setCounterpart(lhs);

        return result;
    }

    /**
     * The first pass walks the lhs fields, marking those missing from rhs and recursing into
     * shared names. The second pass only marks rhs fields missing from lhs, since the shared ones
     * were compared in the first pass.
     */
    private static boolean compareRecords(ObjectNode lhs, ObjectNode rhs, FieldList ignoredFields)
    {
        boolean result = false;

        for (Field2 v : (List<Field2>) lhs.getFields())
        {
            // Fields for which containsNamespace holds are skipped entirely: they are not marked,
            // compared or linked.
            if (ignoredFields.containsNamespace(v)) continue;

            // Fields are paired by name, so their order within the records does not matter.
            Field2 mv = rhs.getField(v.getName());

            if (mv == null)
            {
                v.markOnlySide(DiffSide.SOURCE_ONLY_SOURCE_SIDE);
                result = true;
            }
            else if (compareMembers(v, mv, ignoredFields)) result = true;
        }

        for (Field2 v : (List<Field2>) rhs.getFields())
        {
            if (ignoredFields.containsNamespace(v)) continue;

            Field2 mv = lhs.getField(v.getName());

            if (mv == null)
            {
                v.markOnlySide(DiffSide.TARGET_ONLY_TARGET_SIDE);
                result = true;
            }
        }

        return result;
    }

    private static boolean compareSequences(ArrayNode lhs, ArrayNode rhs, FieldList ignoredFields)
    {
        // Elements are compared by position
        boolean result = lhs.getElementCount() != rhs.getElementCount();

        // This marks the surplus tail of lhs. With five lhs elements and three rhs elements, lhs
        // indexes 3 and 4 are marked; the loop does nothing when lhs is not longer.
        for (int i = rhs.getElementCount(); i < lhs.getElementCount(); i++)
        {
            Field2 v = lhs.getElement(i);
            if (ignoredFields.containsNamespace(v)) continue;
            v.markOnlySide(DiffSide.SOURCE_ONLY_SOURCE_SIDE);
        }

        // This is the mirror case: the surplus rhs elements are marked as target-only.
        for (int i = lhs.getElementCount(); i < rhs.getElementCount(); i++)
        {
            Field2 v = rhs.getElement(i);
            if (ignoredFields.containsNamespace(v)) continue;
            v.markOnlySide(DiffSide.TARGET_ONLY_TARGET_SIDE);
        }

        // The overlapping prefix is compared pair by pair, and a pair is skipped if either element
        // falls in an ignored namespace.
        for (int i = 0; i < Math.min(lhs.getElementCount(), rhs.getElementCount()); i++)
        {
            Field2 v = lhs.getElement(i);
            if (ignoredFields.containsNamespace(v)) continue;
            Field2 jv = rhs.getElement(i);
            if (ignoredFields.containsNamespace(jv)) continue;

            if (compareMembers(v, jv, ignoredFields)) result = true;
        }

        return result;
    }

    private static boolean bytesDiffer(byte[] lhs, byte[] rhs)
    {
        return !Arrays.equals(lhs, rhs);
    }

    private static boolean patternsDiffer(Pattern lhs, Pattern rhs)
    {
        // The same regex text with different flags, for example CASE_INSENSITIVE on only one side,
        // counts as different.
        return !lhs.pattern().equals(rhs.pattern()) || lhs.flags() != rhs.flags();
    }
}
