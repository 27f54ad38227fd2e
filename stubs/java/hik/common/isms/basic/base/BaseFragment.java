package hik.common.isms.basic.base;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the vendor ISMS fragment base.
 */
public class BaseFragment extends Fragment {
}
