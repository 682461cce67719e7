package app.state;

import common.Constants;
import decoder.FragmentType2;
import util.Assertions;

import java.util.Map;
import java.util.UUID;

public final class EmptyStateHolder implements ChatSession {

    private final ChatSession.Listener holder;

    public EmptyStateHolder(ChatSession.Listener listener) {
        // The listener passes through Assertions.checkNotNull and is the only state this holder
        // keeps.
        holder = Assertions.checkNotNull(listener);
    }

    @Override
    public final UUID getId() {
        return Constants.UUID_NIL;
    }

    @Override
    public void attachListener(SessionEvents.MessageActionListener messageActionListener) {

    }

    @Override
    public void detachListener(SessionEvents.MessageActionListener messageActionListener) {

    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public Map<String, String> getExtras() {
        return null;
    }

    @Override
    public boolean supports(String s) {
        return false;
    }

    @Override
    public int getState() {
        return 1;
    }

    @Override
    public Listener getHolder() {
        return holder;
    }

    @Override
    public FragmentType2 getChannel() {
        return null;
    }
}
