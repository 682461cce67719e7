/*
 * Holds the agent's quick access data and finds its file fragments by file hash. A separate flag
 * records whether setQuickAccess has been called, so a null value that was set can be told apart
 * from one never loaded; clear resets both.
 */
package com.freshchat.agent.android.util.helper;

import com.freshchat.agent.android.model.QuickAccess;
import com.freshchat.agent.android.model.message.fragment.FileFragment;
import com.freshchat.agent.android.util.CollectionUtils;
import com.freshchat.agent.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class QuickAccessManager {

    private static QuickAccessManager instance;

    private QuickAccess quickAccess;

    /**
     * True after setQuickAccess even when it was given null.
     */
    private boolean quickAccessSet;

    private QuickAccessManager() {

    }

    private FileFragment findFileFragment(String fileHash) {
        // A linear scan returning the first fragment whose hash matches; null when nothing matches
        // or there are no files.
        if (quickAccess != null && CollectionUtils.isNotEmptyCollection(quickAccess.getFiles())) {
            for (FileFragment fileFragment : quickAccess.getFiles()) {
                if (StringUtils.equalsNullSafe(fileFragment.getFileHash(), fileHash)) {
                    return fileFragment;
                }
            }
        }
        return null;
    }

    public static QuickAccessManager getInstance() {
        if (instance == null) {
            synchronized (QuickAccessManager.class) {
                if (instance == null) {
                    instance = new QuickAccessManager();
                }
            }
        }
        return instance;
    }

    public void clear() {
        quickAccess = null;
        quickAccessSet = false;
    }

    /**
     * Keeps the order of the given hashes, skips hashes with no match, and adds a repeated hash
     * again. Example: hashes [a, x, a] with only a known give [fragA, fragA]. The result is a new
     * list, never null.
     */
    public List<FileFragment> getFileFragments(List<String> fileHashes) {
        List<FileFragment> fileFragments = new ArrayList<>();
        if (CollectionUtils.isNotEmptyCollection(fileHashes)) {
            for (String fileHash : fileHashes) {
                FileFragment fileFragment = findFileFragment(fileHash);
                if (fileFragment != null) {
                    fileFragments.add(fileFragment);
                }
            }
        }

        return fileFragments;
    }

    public QuickAccess getQuickAccess() {
        return quickAccess;
    }

    public boolean isQuickAccessSet() {
        return quickAccessSet;
    }

    public void setQuickAccess(QuickAccess quickAccess) {
        this.quickAccess = quickAccess;
        this.quickAccessSet = true;
    }
}
