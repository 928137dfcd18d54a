/*
 * Certificate source backed by classpath resources; names are resolved to URLs in the constructor,
 * so a missing resource fails there with Guava's IllegalArgumentException, and each URL is opened
 * only when read.
 */
package unnamed;

import com.google.common.io.Resources;

import java.net.URL;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ResourceCertificateSource extends StreamCertificateSource {
	public ResourceCertificateSource(final String... resources) {
		super(Stream.of(resources)
				.map(Resources::getResource)
				.collect(Collectors.toList()));
	}

	protected StreamOpener urlOpener(URL url) {
		return Resources.asByteSource(url)::openStream;
	}

	@Override
	protected StreamOpener createOpener(final Object item) {
		return urlOpener((URL)item);
	}
}
