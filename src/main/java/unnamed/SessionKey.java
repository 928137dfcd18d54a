/*
 * Key wrapping a session document so it is compared and hashed by content rather than identity.
 * Two keys are equal when the session id and the desc, threadId, connectionId, client and active
 * fields all match, and hashCode combines those same six values.
 */
package unnamed;

import com.google.common.base.Objects;

class SessionKey {
    public DocumentNode session;

    public SessionKey(DocumentNode session) {
        this.session = session;
    }

    @Override
    public boolean equals(Object itm) {
        if (this == itm) {
            return true;
        } else if (itm != null && this.getClass() == itm.getClass()) {
            SessionKey oth = (SessionKey) itm;
            // Objects.equal treats two nulls as equal, so a field missing from both sessions still
            // matches.
            return Objects.equal(this.session.getId(), oth.session.getId()) &&
                    Objects.equal(this.session.getFieldValue("desc"), oth.session.getFieldValue("desc")) &&
                    Objects.equal(this.session.getFieldValue("threadId"), oth.session.getFieldValue("threadId")) &&
                    Objects.equal(this.session.getFieldValue("connectionId"), oth.session.getFieldValue("connectionId")) &&
                    Objects.equal(this.session.getFieldValue("client"), oth.session.getFieldValue("client")) &&
                    Objects.equal(this.session.getFieldValue("active"), oth.session.getFieldValue("active"));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Must use exactly the fields compared in equals; the hash is read from the session's
        // current fields, so changing them while the key sits in a hash collection makes it
        // unreachable.
        return Objects.hashCode(this.session.getId(),
                this.session.getFieldValue("desc"),
                this.session.getFieldValue("threadId"),
                this.session.getFieldValue("connectionId"),
                this.session.getFieldValue("client"),
                this.session.getFieldValue("active"));
    }
}
