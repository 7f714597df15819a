// Part of the stand-in for the app's backend (the real server can't be had):
// thrown by a handler to answer with <result> carrying this code and message.
package backend;

final class Fail extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int code;

    Fail(int code, String msg) {
        super(msg, null, false, false);
        this.code = code;
    }

    /** A refused request (resultCode 2) with a message for the user. */
    static Fail of(String msg) {
        return new Fail(2, msg);
    }
}
