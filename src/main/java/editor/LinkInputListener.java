/*
 * Callback that receives a link's URL and its display name.
 */
package editor;

public interface LinkInputListener {

    void onLinkEntered(String url, String urlName);

}
