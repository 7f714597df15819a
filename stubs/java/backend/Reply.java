// Part of the stand-in for the app's backend (the real server can't be had):
// builds the <benz><result/><item/></benz> XML reply.
package backend;

final class Reply {
    int code = 1;
    String msg = "성공";
    /** Leave <result> out on success (asSelectTime.asp). */
    boolean noResultTag;
    /** Value for Set-Cookie, if any. */
    String cookie;
    private final StringBuilder item = new StringBuilder();

    /** Adds one <case_by_case> record from name/value pairs. */
    Reply rec(Object... kv) {
        return tag("case_by_case", kv);
    }

    /** Adds one element under <item> holding the given name/value pairs as child elements. */
    Reply tag(String name, Object... kv) {
        item.append('<').append(name).append('>');
        for (int i = 0; i + 1 < kv.length; i += 2) {
            String n = String.valueOf(kv[i]);
            item.append('<').append(n).append('>').append(esc(kv[i + 1])).append("</").append(n).append('>');
        }
        item.append("</").append(name).append(">\n");
        return this;
    }

    String xml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<benz>\n");
        if (!noResultTag || code != 1) {
            sb.append("<result><resultCode>").append(code).append("</resultCode><resultMsg>")
                    .append(esc(msg)).append("</resultMsg></result>\n");
        }
        return sb.append("<item>\n").append(item).append("</item>\n</benz>\n").toString();
    }

    static String esc(Object o) {
        String s = o == null ? "" : String.valueOf(o);
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
