package app.device;

final class OsData extends SessionData.OsInfo {

    private final String osRelease;
    private final String osCodeName;
    private final boolean rooted;

    /**
     * Rejecting null here lets equals and hashCode dereference both strings without null checks.
     */
    OsData(String osRelease, String osCodeName, boolean rooted) {
        if (osRelease == null) {
            throw new NullPointerException("Null osRelease");
        }
        this.osRelease = osRelease;
        if (osCodeName == null) {
            throw new NullPointerException("Null osCodeName");
        }
        this.osCodeName = osCodeName;
        this.rooted = rooted;
    }

    @Override
    public boolean isRooted() {
        return rooted;
    }

    @Override
    public String getOsCodeName() {
        return osCodeName;
    }

    @Override
    public String getOsRelease() {
        return osRelease;
    }

    /**
     * This is an implementation of the abstract class methods equals which allows all the fields of {@link
     * SessionData.OsInfo} to be compared with another object of the same class.
     *
     * @param o Is the object which needs to be compared with the current object.
     * @return True, if both the objects are equal and vice versa.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any OsInfo with the same values is equal, not only OsData, so other implementations must
        // use the same fields and hash scheme.
        if (o instanceof SessionData.OsInfo) {
            SessionData.OsInfo that = (SessionData.OsInfo) o;
            // A null getter result from another implementation makes String.equals return false.
            return (this.osRelease.equals(that.getOsRelease()))
                    && (this.osCodeName.equals(that.getOsCodeName()))
                    && (this.rooted == that.isRooted());
        }
        return false;
    }

    /**
     * This is an implementation of the abstract class methods, which combines the hashcodes of all the fields of
     * {@link SessionData.OsInfo} and returns the result.
     *
     * @return the combined hashcode for the object on which this is called.
     */
    @Override
    public int hashCode() {
        // Multiply-then-XOR per field: after the first step h$ is 1000003. The overflowing int
        // multiplies wrap silently, which is harmless for hashing.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= osRelease.hashCode();
        h$ *= 1000003;
        h$ ^= osCodeName.hashCode();
        h$ *= 1000003;
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
        h$ ^= rooted ? 1231 : 1237;
        return h$;
    }

    /**
     * This is the implementation of the abstract methods, which returns the string representation of the model class
     * which root status, os code name, and os release name.
     *
     * @return The string representation of the whole object.
     */
    @Override
    public String toString() {
        return "OsData{"
                + "osRelease=" + osRelease + ", "
                + "osCodeName=" + osCodeName + ", "
                + "isRooted=" + rooted
                + "}";
    }
}
