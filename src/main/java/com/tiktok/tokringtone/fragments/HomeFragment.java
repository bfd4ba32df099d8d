/*
 * Shows the home screen: it inflates the layout, fills a native ad slot through CommonAds, and
 * wires two buttons. One button swaps the download fragment into fragment_container. The other
 * starts the app with the package name given as a string, or opens its store page through
 * Constant.openAppStore when that app cannot be launched. A banner ad is created and loaded into
 * fbBanner in onViewCreated, but only when the fbAudienceStatus string resource reads "on". That
 * banner is destroyed in onDestroyView.
 */
package com.tiktok.tokringtone.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.tiktok.tokringtone.AdsWithoutAdmobNative.CommonAds;
import com.tiktok.tokringtone.R;
import com.tiktok.tokringtone.util.Constant;

public class HomeFragment extends Fragment {
    DownloadFragment downloadFragment;
    private HowToFragment howToFragment;
    Button btnHomeDownload, btnHomeGoToTiktok;
    TextView tvHomeDownload;
    RelativeLayout fbBanner;
    private AdView adView;
    ImageView ivHomeImgDownload;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The child fragments are created once per HomeFragment instance, so the same
        // DownloadFragment object is reused on every tap and after the view is re-created.
        downloadFragment = new DownloadFragment();
        howToFragment = new HowToFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        fbBanner=view.findViewById(R.id.fbBanner);
        btnHomeDownload = view.findViewById(R.id.btn_homeDownload);
        btnHomeGoToTiktok = view.findViewById(R.id.btn_homeGoToTiktok);
        ImageView imgAds = view.findViewById(R.id.imgAds);
        FrameLayout nativeContainer = view.findViewById(R.id.NativeAdsContainer);
        CommonAds commonAds = new CommonAds();
        commonAds.NativeAdd(getActivity(), nativeContainer, imgAds);

        tvHomeDownload = view.findViewById(R.id.tv_downloadHeading);
        btnHomeDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addToBackStack lets Back return to this screen. commitAllowingStateLoss lets the
                // commit go ahead even after the activity state has been saved, at the cost of the
                // change being lost if that state is restored.
                getFragmentManager().beginTransaction().replace(R.id.fragment_container, downloadFragment).addToBackStack(null).commitAllowingStateLoss();

            }
        });
        btnHomeGoToTiktok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() returns null once the fragment is detached, and in that case the
                // tap does nothing.
                if (getActivity() != null) {
                    Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.zhiliaoapp.musically");
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launcher activity, and that case falls through to the store.
                    if (intent != null && intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        // We found the activity now start the activity
                        startActivity(intent);
                    } else {
                        Constant.openAppStore(getActivity(), "com.zhiliaoapp.musically");
                    }
                }
            }
        });


        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String status = getActivity().getResources().getString(R.string.fbAudienceStatus);
        // When the flag is anything other than "on", adView stays null, so onDestroyView has
        // nothing to destroy.
        if (status != null && status.equalsIgnoreCase("on")) {
            adView = new AdView(getActivity(), getActivity().getResources().getString(R.string.fbBanner), AdSize.BANNER_HEIGHT_50);
            if(adView.getParent()==null) {
                fbBanner.addView(adView);
            }
            adView.loadAd();
        }
    }
    @Override
    public void onDestroyView() {
        if (adView != null) {
            // Releases the ad's resources before the view hierarchy goes away.
            adView.destroy();
        }
        super.onDestroyView();
    }

}
