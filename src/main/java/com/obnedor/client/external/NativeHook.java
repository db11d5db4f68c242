/*
 * Loads five bundled native DLLs on demand, each at most once per class loader. Each public
 * initializer has its own flag and lock, so different libraries can load in parallel while
 * repeated calls for one library load it once. All of them use a shared helper that extracts the
 * resource to a temp file for System.load and reports any failure as UnsatisfiedLinkError.
 */
package com.obnedor.client.external;

import com.intuit.dms.framework.logging.Logger;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class NativeHook {
	private static final String RESOURCE_CALL_ETERM = "CallEterm.dll";
	private static final String RESOURCE_ENATIVE_TOOLS = "ENativeTools.dll";
	private static final String RESOURCE_IDMS_EPAD_COM = "IDMSePadCOM.dll";
	private static final String RESOURCE_IDMS_EPAD_DISCOVERY = "IDMSEpadDiscovery.dll";
	private static final String RESOURCE_NATIVE_PRINT_JOB = "NativePrintJob.dll";
	
	private static final Logger LOGGER = Logger.getLogger(NativeHook.class);
	/**
	 * Each flag is read and written only inside its matching lock's synchronized block, which
	 * makes it visible across threads without volatile.
	 */
	private static boolean hasInitCallEtermNative = false;
	private static final Object lockEtermNative = new Object();
	private static boolean hasInitENativeToolsNative = false;
	private static final Object lockENativeToolsNative = new Object();
	private static boolean hasInitIDMSEpadComNative = false;
	private static final Object lockIDMSEpadComNative = new Object();
	private static boolean hasInitIDMSEpadDiscoveryNative = false;
	private static final Object lockIDMSEpadDiscoveryNative = new Object();
	private static boolean hasInitNativePrintJobNative = false;
	private static final Object lockNativePrintJobNative = new Object();
	
	private NativeHook() {
	}

	public static void initializeCallEtermNative() throws UnsatisfiedLinkError {
		synchronized (lockEtermNative) {
			if (!hasInitCallEtermNative) {
				// The flag is set before loading, so if loadLibrary throws, later calls return
				// without trying again.
				hasInitCallEtermNative = true;
				loadLibrary(RESOURCE_CALL_ETERM);
			}
		}
	}
	
	public static void initializeENativeToolsNative() throws UnsatisfiedLinkError {
		synchronized (lockENativeToolsNative) {
			if (!hasInitENativeToolsNative) {
				hasInitENativeToolsNative = true;
				loadLibrary(RESOURCE_ENATIVE_TOOLS);
			}
		}
	}
	
	public static void initializeIDMSePadComNative() throws UnsatisfiedLinkError {
		synchronized (lockIDMSEpadComNative) {
			if (!hasInitIDMSEpadComNative) {
				hasInitIDMSEpadComNative = true;
				loadLibrary(RESOURCE_IDMS_EPAD_COM);
			}
		}
	}
	
	public static void initializeIDMSEpadDiscoveryNative() throws UnsatisfiedLinkError {
		synchronized (lockIDMSEpadDiscoveryNative) {
			if (!hasInitIDMSEpadDiscoveryNative) {
				hasInitIDMSEpadDiscoveryNative = true;
				loadLibrary(RESOURCE_IDMS_EPAD_DISCOVERY);
			}
		}
	}
	
	public static void initializeNativePrintJobNative() throws UnsatisfiedLinkError {
		synchronized (lockNativePrintJobNative) {
			if (!hasInitNativePrintJobNative) {
				hasInitNativePrintJobNative = true;
				loadLibrary(RESOURCE_NATIVE_PRINT_JOB);
			}
		}
	}
	
	// Copies the bundled library resource to a temp file and loads it from there
	private static void loadLibrary(String libraryResource) throws UnsatisfiedLinkError {
		// A relative resource name is looked up in this class's package; if it is absent, the
		// stream is null and the copy below fails, which ends up as UnsatisfiedLinkError.
		try (InputStream stream = NativeHook.class.getResourceAsStream(libraryResource)) {
			// Each call creates a new uniquely named temp file, so two loads never share a file.
			Path dllFile = File.createTempFile("ese", ".dll").toPath();
			Files.copy(stream, dllFile, StandardCopyOption.REPLACE_EXISTING);
			System.load(dllFile.toAbsolutePath().toString());
		} catch (Throwable e) {
			LOGGER.error("Error loading native resource " + libraryResource, e);
			// Other failures, such as an IOException from the copy, are wrapped so callers handle
			// only UnsatisfiedLinkError, with the cause kept as suppressed.
			if (!(e instanceof UnsatisfiedLinkError)) {
				UnsatisfiedLinkError newErr = new UnsatisfiedLinkError("Unable to load " + libraryResource);
				newErr.addSuppressed(e);
				e = newErr;
			}
			throw (UnsatisfiedLinkError) e;
		}
	}
}
