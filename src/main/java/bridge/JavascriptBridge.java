package bridge;

/**
 * What the conversation-properties page calls back through the "JSBridge" JavaScript interface.
 * The page answers each getter script the app evaluates (getFormValuesWithOutValidation('Android'),
 * getUpdatedConversationPropertiesValues('Android')) by calling the method of the same name with
 * the form values as a JSON string. Implementations mark the methods @JavascriptInterface.
 */
public interface JavascriptBridge {

    void getFormValuesWithOutValidation(String json);

    void getUpdatedConversationPropertiesValues(String json);
}
