/*
 * Tests that NativeHook's initializers add one temp copy per library however often they run, and
 * that a failed load throws only on the first call. The failure test loads NativeHook in its own
 * class loader, so it gets a separate class from the one the first test uses.
 */
package com.obnedor.client.external;

import static org.junit.jupiter.api.Assertions.*;

import com.intuit.dms.framework.logging.Logger;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NativeHookTest {
	@Test
	void loadsEachLibraryOnce() throws Exception {
		// The count starts from a baseline because the temp directory may already hold matching
		// files.
		long before = tempCopies();
		for (int i = 0; i < 2; i++) {
			NativeHook.initializeCallEtermNative();
			NativeHook.initializeENativeToolsNative();
			NativeHook.initializeIDMSePadComNative();
			NativeHook.initializeIDMSEpadDiscoveryNative();
			NativeHook.initializeNativePrintJobNative();
			// This must hold on both passes, so repeated calls add no new copies.
			assertEquals(before + 5, tempCopies());
		}
	}
	
	@Test
	void failedLoadsThrowOnceWithTheirCause(@TempDir Path dir) throws Exception {
		Path resources = Files.createDirectories(dir.resolve("com/obnedor/client/external"));
		Files.writeString(resources.resolve("CallEterm.dll"), "no library");
		URL logging = Logger.class.getProtectionDomain().getCodeSource().getLocation();
		URL[] urls = {Path.of("target/classes").toUri().toURL(), logging, dir.toUri().toURL()};
		// A null parent leaves only bootstrap classes, so NativeHook and Logger come from these
		// URLs; the logging location is listed so Logger resolves.
		try (URLClassLoader loader = new URLClassLoader(urls, null)) {
			Class<?> hook = loader.loadClass(NativeHook.class.getName());
			// A text file that is no library must fail with nothing suppressed.
			assertEquals(0, failure(hook, "initializeCallEtermNative").getSuppressed().length);
			UnsatisfiedLinkError missing = failure(hook, "initializeENativeToolsNative");
			assertEquals("Unable to load ENativeTools.dll", missing.getMessage());
			assertInstanceOf(NullPointerException.class, missing.getSuppressed()[0]);
			// Both calls must now return without throwing.
			hook.getMethod("initializeCallEtermNative").invoke(null);
			hook.getMethod("initializeENativeToolsNative").invoke(null);
		}
	}
	
	/**
	 * Reflection wraps what the initializer throws in InvocationTargetException; this unwraps it
	 * and requires an UnsatisfiedLinkError.
	 */
	private static UnsatisfiedLinkError failure(Class<?> hook, String initializer) {
		InvocationTargetException thrown = assertThrows(InvocationTargetException.class,
				() -> hook.getMethod(initializer).invoke(null));
		return assertInstanceOf(UnsatisfiedLinkError.class, thrown.getCause());
	}
	
	/**
	 * Counts temp entries named like ese…dll; the stream is closed to release the directory
	 * handle.
	 */
	private static long tempCopies() throws Exception {
		try (Stream<Path> files = Files.list(Path.of(System.getProperty("java.io.tmpdir")))) {
			return files.filter(file -> file.getFileName().toString().matches("ese.*\\.dll")).count();
		}
	}
}
