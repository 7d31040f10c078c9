/*
 * Runs a Runnable through GDX.run and, if it throws an Exception, runs the catch Runnable,
 * optionally shows a message through GDX.Show and prints the stack trace. Every public void
 * overload forwards to the private four-argument normal with defaults.
 */
package CalmeVo;

public class TryCatch {

	public static void nonFatal(Runnable TryPart, Runnable Catchpart) {
		normal(true, TryPart, Catchpart, null);
	}

	public static void normal(Runnable TryPart) {
		normal(false, TryPart, null, null);
	}

	public static void nonFatal(Runnable TryPart, Runnable Catchpart, String msg) {
		normal(true, TryPart, Catchpart, msg);
	}

	public static void normal(Runnable TryPart, String msg) {
		// Prefixes the message, so msg "save" is shown as "Error save --- " followed by the
		// exception's message.
		normal(false, TryPart, null, "Error " + msg);
	}

	public static void normal(Runnable TryPart, Runnable Catchpart) {
		normal(false, TryPart, Catchpart, null);
	}

	public static void normal(Runnable TryPart, Runnable Catchpart, String msg) {
		normal(false, TryPart, Catchpart, msg);
	}

	private static void normal(boolean nonFatal, Runnable TryPart, Runnable Catchpart, String msg) {
		try {
			GDX.run(TryPart);
		} catch (Exception e) {
			// The catch part runs before the message is shown and before the stack trace is
			// printed.
			GDX.run(Catchpart);
			if (msg != null)
				GDX.Show(msg + " --- " + e.getMessage());
			e.printStackTrace();
		}
	}

	public static <T> T normal(T first, T second) {
		return first;
	}

}
