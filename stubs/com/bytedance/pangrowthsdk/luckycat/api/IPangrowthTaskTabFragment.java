// Stand-in for the Pangrowth SDK's task-tab page (com.bytedance.pangrowthsdk.luckycat.api); not served.
package com.bytedance.pangrowthsdk.luckycat.api;

import androidx.fragment.app.Fragment;

public interface IPangrowthTaskTabFragment {
    Fragment getFragment();
}
