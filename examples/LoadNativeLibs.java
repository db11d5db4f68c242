/*
 * Runs each of NativeHook's five library initializers in turn, printing a line naming the library
 * once its initializer returns.
 */
import com.obnedor.client.external.NativeHook;

/**
 * Does the larger program's part: loads each bundled native library through NativeHook.
 */
public class LoadNativeLibs {
	public static void main(String[] args) {
		load("CallEterm.dll", NativeHook::initializeCallEtermNative);
		load("ENativeTools.dll", NativeHook::initializeENativeToolsNative);
		load("IDMSePadCOM.dll", NativeHook::initializeIDMSePadComNative);
		load("IDMSEpadDiscovery.dll", NativeHook::initializeIDMSEpadDiscoveryNative);
		load("NativePrintJob.dll", NativeHook::initializeNativePrintJobNative);
	}
	
	/**
	 * The message prints only after the initializer returns normally, so an error it throws ends
	 * main before later libraries are tried.
	 */
	private static void load(String name, Runnable initializer) {
		initializer.run();
		System.out.println("Loaded " + name);
	}
}
