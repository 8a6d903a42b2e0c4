/*
 * Keeps an index and a public root view that other code assigns, because onCreateView returns null
 * and the fragment builds no view of its own. setupMiniCompass does nothing until rootView is set.
 * Once it is, the method finds the buttonMiniCompass image in that view and attaches a click
 * listener. Loading changes arrive through LoadingListener.
 */
package com.beltevik.trekright.fragments.reference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.StatedFragment;
import com.trekopedia.trailsmart.R;

public class MiniCompassFragment extends StatedFragment implements LoadingListener {

    public int index;
    public View rootView;

    public final int MODE_ZERO = 0;
    public final int MODE_ONE = 1;
    public final int MODE_TWO = 2;

    public MiniCompassFragment(){
        super();
    }

    public FragmentActivity getHostActivity(){
        return getActivity();
    }

    public void initCompass(){
        if(rootView == null){
            return;
        }
    }

    public void setupMiniCompass(){

        // rootView is assigned only from outside this class. Calls made before that assignment
        // return without effect.
        if(rootView == null){
            return;
        }

        initCompass();

        ImageView miniCompass = (ImageView)rootView.findViewById(R.id.buttonMiniCompass);

        // A root view without the compass button is skipped without error.
        if(miniCompass != null){
            miniCompass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    @Override
    public void onLoadingChanged(boolean loaded) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null means this fragment adds no view to its container.
        return null;
    }
}
