/*
 * Holds the result of an upload: an image fragment, a file fragment and a name, of which only the
 * image is exposed.
 */
package com.freshchat.agent.android.model;

import com.freshchat.agent.android.model.message.fragment.FileFragment;
import com.freshchat.agent.android.model.message.fragment.ImageFragment;

public class UploaderResponse {

    private ImageFragment image;
    private FileFragment file;
    private String name;

    public ImageFragment getImage() {
        return image;
    }
}
