/*
 * Plain holder for a prepared image's URL, MIME type and pixel size. FallbackImageHandler fills it
 * before passing it on; a field stays null or zero until set, as mimeType does when no file was
 * written.
 */
package app.image;

public class ImageInfo {
    private String mimeType;
    private String url;
    private int width;
    private int height;

    public String getMimeType() {
        return mimeType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
