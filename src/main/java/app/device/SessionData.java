package app.device;

/**
 * The device facts a session reports; OsInfo is the operating-system part, which OsData holds.
 */
abstract class SessionData {

    abstract static class OsInfo {

        public abstract String getOsRelease();

        public abstract String getOsCodeName();

        public abstract boolean isRooted();
    }
}
