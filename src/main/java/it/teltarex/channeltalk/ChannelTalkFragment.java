package it.teltarex.channeltalk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import it.teltarex.R;

/**
 * Empty page behind the chat tab. MainActivity opens the messenger instead of keeping this page
 * selected.
 */
public class ChannelTalkFragment extends Fragment {

    public static ChannelTalkFragment newInstance() {
        ChannelTalkFragment fragment = new ChannelTalkFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channeltalk, container, false);
    }
}
