package app.login;

/**
 * Shared values of the sign-in form's UI state.
 */
public class BaseViewModel {

    /** The drawable id that stands for "no drawable". */
    public static final int DEFAULT_DRAWABLE_ID = 0;
}
