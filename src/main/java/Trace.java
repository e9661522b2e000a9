/**
 * The debug trace, written to System.out.
 */
final class Trace {

	static void enter(String text) {
		System.out.println(text);
	}

	static void exit(String text) {
		System.out.println(text);
	}

	static void log(String text) {
		System.out.println(text);
	}
}
