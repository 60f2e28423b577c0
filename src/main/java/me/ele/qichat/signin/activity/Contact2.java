/*
 * Holds one contact's identifiers and names; two contacts are equal when both uid and psncode
 * match, with null matching only null, and any argument that is not a Contact2 falls back to
 * identity comparison.
 */
package me.ele.qichat.signin.activity;

class Contact2 {

    public String uid;
    public String username;
    public String psnname;
    public String psncode;

    @Override
    public boolean equals(Object o) {
        if (o instanceof Contact2) {
            Contact2 c = (Contact2) o;
            return (c.uid == null ? uid == null : c.uid.equals(uid))
                    && (c.psncode == null ? psncode == null : c.psncode.equals(psncode));
        }
        return super.equals(o);
    }
}
