/*
 * One guide page that shows a drawable resource, passed as an id through newInstance, as the
 * background of its image view. The id is stored in the arguments bundle under pic_url, so it
 * survives re-creation of the fragment. A fragment made without arguments shows the layout with no
 * image.
 */
package com.talnonia.dealer.ui.guide;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talnonia.dealer.R;

public class WelcomePageFragment extends Fragment {

  public static WelcomePageFragment newInstance(@NonNull Integer pageImages) {
    Bundle bundle = new Bundle();
    // putInt unboxes the Integer, so a null argument throws here.
    bundle.putInt("pic_url", pageImages);
    WelcomePageFragment welcomePageFragment = new WelcomePageFragment();
    welcomePageFragment.setArguments(bundle);
    return welcomePageFragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_wel, container, false);
    ImageView imageView = view.findViewById(R.id.iv);
    Bundle bundle = getArguments();
    if (bundle != null) {
      int picRes = bundle.getInt("pic_url");
      // getActivity is used for resources, so this runs only while the fragment is attached.
      Drawable drawable = getActivity().getResources().getDrawable(picRes);
      imageView.setBackground(drawable);
    }
    return view;
  }
}
