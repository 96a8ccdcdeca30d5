package com.wellebex.gxqrmyy.fragment;

import android.support.v4.app.Fragment;

/** The 治未病 patients tab of PatientList (held there as a field only). */
public class JzUserListFragment extends Fragment {
}
