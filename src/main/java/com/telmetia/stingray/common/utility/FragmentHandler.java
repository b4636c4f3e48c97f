/*
 * Drives one activity's fragment back stack. Every pushed fragment replaces whatever sits in the
 * R.id.mainFragment container, and is both tagged and named on the back stack with its class's
 * simple name. Because of that shared naming, lookups, pop-to-class and the already-on-top checks
 * all key off getSimpleName(), so two fragment classes with the same simple name cannot be told
 * apart. Every mutating method first drops calls on a null or finishing activity, or on a
 * destroyed manager, and returns this for chaining. The fail and success strings are plain holders
 * that newInstance sets to empty.
 */
package com.telmetia.stingray.common.utility;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.telmetia.logging.AlLog;
import com.telmetia.stingray.R;

public class FragmentHandler {
    /**
     * Maps to the FragmentManager pop flag: EXCLUSIVE (no flag) stops at the named entry and
     * leaves it on the stack, while INCLUSIVE pops that entry too.
     */
    public enum POP_STRATEGY {
        EXCLUSIVE(0),
        INCLUSIVE(FragmentManager.POP_BACK_STACK_INCLUSIVE)
        ;

        public final int strategy;

        POP_STRATEGY(int strategy) {
            this.strategy = strategy;
        }
    }

    public String fail;
    public String success;

    //
    // Factory
    //

    public static FragmentHandler newInstance() {
        FragmentHandler fragmentHandler = new FragmentHandler();
        fragmentHandler.setSuccessString("");
        fragmentHandler.setFailString("");
        return fragmentHandler;
    }

    /**
     * Casts without a check, so an activity that isn't a FragmentActivity throws
     * ClassCastException; every other method reaches the manager through here.
     */
    public static FragmentManager fragmentManagerFor(final @NonNull Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager();
    }

    //
    //  Action
    //

    public boolean containsFragment(Activity activity, final @NonNull Class<? extends Fragment>... classes) {
        if (activity == null) {
            AlLog.e("****\n[{ACTIVITY IS NULL} : containsFragment()]\n****");
            return false;
        }

        // Returns true as soon as any one of the classes has a fragment tagged with its simple
        // name; an empty class list gives false.
        for (Class<? extends Fragment> cls : classes) {
            if (inBackStack(activity, cls)) return true;
        }
        return false;
    }

    public boolean currentFragmentIsRootOf(Activity activity) {
        if (activity == null) {
            AlLog.e("****\n[{ACTIVITY IS NULL} : currentFragmentIsRootOf()]\n****");
            return false;
        }

        // A stack of zero or one entries counts as root, so with a single pushed fragment there is
        // nothing to pop back to.
        return fragmentManagerFor(activity).getBackStackEntryCount() <= 1;
    }

    @Nullable
    public Fragment currentFragmentOf(Activity activity) {
        if (activity == null) {
            AlLog.e("****\n[{ACTIVITY IS NULL} : currentFragmentOf()]\n****");
            return null;
        }

        // The visible fragment is whichever one occupies the main container, and that container is
        // the one push replaces.
        return fragmentManagerFor(activity).findFragmentById(R.id.mainFragment);
    }

    /**
     * Get the fail string
     *
     * @return string
     */
    public String getFailString() {
        return fail;
    }
    /**
     * Get the success string
     *
     * @return string
     */
    public String getSuccessString() {
        return success;
    }

    public boolean inBackStack(Activity activity, final @NonNull Class<? extends Fragment> fragmentClass) {
        if (activity == null) {
            AlLog.e("****\n[{ACTIVITY IS NULL} : inBackStack()]\n****");
            return false;
        }

        // Matches the tag that push assigns, the class's simple name; a fragment added elsewhere
        // under another tag is not found.
        return fragmentManagerFor(activity).findFragmentByTag(fragmentClass.getSimpleName()) != null;
    }

    public void logFragmentStackEntries(FragmentManager fragmentManager) {
        if (fragmentManager == null) return;
        AlLog.d("****\n[Fragment Back Stack Count: %s]", fragmentManager.getBackStackEntryCount());
        for (int entry = 0; entry < fragmentManager.getBackStackEntryCount(); entry++) {
            AlLog.d("#%s: %s", entry, fragmentManager.getBackStackEntryAt(entry));
        }
        AlLog.d("****\n");
    }

    public FragmentHandler pop(final @NonNull Activity activity) {
        if (activity == null) {
            AlLog.e("****\n[{ACTIVITY IS NULL} - Ignored pop]\n****");
            return this;
        }
        // Skips the pop once the activity is finishing or the manager is destroyed, so nothing is
        // queued on a manager that is going away.
        if (activity.isFinishing() || fragmentManagerFor(activity).isDestroyed()) return this;
        AlLog.d("****\n[Pop]\n****");
        fragmentManagerFor(activity).popBackStack();
        return this;
    }

    public FragmentHandler popAll(final @NonNull Activity activity) {
        if (activity == null) {
            AlLog.e("****\n[{ACTIVITY IS NULL} - Ignored popAll]\n****");
            return this;
        }
        if (activity.isFinishing() || fragmentManagerFor(activity).isDestroyed()) return this;
        AlLog.d("****\n[Pop All]\n****");
        // A null name with the inclusive flag pops every back stack entry.
        fragmentManagerFor(activity).popBackStack(null, FragmentHandler.POP_STRATEGY.INCLUSIVE.strategy);
        return this;
    }

    public FragmentHandler popTo(final @NonNull Activity activity, final @NonNull Class<? extends Fragment> fragmentClass, POP_STRATEGY popStrategy) {
        if (activity == null) {
            AlLog.e("****\n[{ACTIVITY IS NULL} - Ignored PopTo %s : Strategy %s]\n****", fragmentClass.getSimpleName(), popStrategy.name());
            return this;
        }
        if (activity.isFinishing() || fragmentManagerFor(activity).isDestroyed()) return this;
        // If the class is already the current fragment nothing is popped, even with INCLUSIVE,
        // which would otherwise remove it.
        if (currentFragmentOf(activity) != null && fragmentClass.equals(currentFragmentOf(activity).getClass())) {
            AlLog.w("****\n[{ALREADY ON TOP} - Ignored PopTo %s : Strategy %s]\n****", fragmentClass.getSimpleName(), popStrategy.name());
            return this;
        }
        AlLog.d("****\n[Pop to %s : Strategy %s]\n****", fragmentClass.getSimpleName(), popStrategy.name());
        // Pops back to the most recent entry named after the class. For example, stack A,B,C with
        // popTo(A, EXCLUSIVE) leaves A, while INCLUSIVE removes A as well. If no entry has that
        // name, FragmentManager pops nothing.
        fragmentManagerFor(activity).popBackStack(fragmentClass.getSimpleName(), popStrategy.strategy);
        return this;
    }

    public FragmentHandler popToRoot(final @NonNull Activity activity) {
        if (activity == null) {
            AlLog.e("****\n[{ACTIVITY IS NULL} - Ignored PopToRoot]\n****");
            return this;
        }
        if (activity.isFinishing() || fragmentManagerFor(activity).isDestroyed()) return this;
        // With one or no entries there is nothing below the root to reveal.
        if (currentFragmentIsRootOf(activity)) {
            AlLog.w("****\n[{ALREADY ON ROOT} - Ignored PopToRoot]\n****");
            return this;
        }

        if (fragmentManagerFor(activity).getBackStackEntryAt(0) == null){
            AlLog.w("****\n[{NO ROOT AVAILABLE} - Ignored PopToRoot]\n****");
            return this;
        }

        AlLog.d("****\n[Pop to Root]\n****");
        // Popping exclusively to the first entry's id keeps the first pushed fragment and removes
        // every entry above it; for example, A,B,C becomes A.
        int id = fragmentManagerFor(activity).getBackStackEntryAt(0).getId();
        fragmentManagerFor(activity).popBackStack(id, POP_STRATEGY.EXCLUSIVE.strategy);

        return this;
    }

    public FragmentHandler push(final @NonNull Activity activity, final @NonNull Fragment fragment, final @NonNull FragmentTransition fragmentTransition) {
        if (activity == null) {
            AlLog.e("****\n[{ACTIVITY IS NULL} - Ignored Pushing %s into the back stack]\n****", fragment.getClass().getSimpleName());
            return this;
        }
        if (activity.isFinishing() || fragmentManagerFor(activity).isDestroyed()) return this;
        AlLog.d("****\n[Pushing %s into the back stack]\n****", fragment.getClass().getSimpleName());
        // A push of the class already on top is dropped, so this method never puts the same class
        // twice in a row on the stack.
        if (currentFragmentOf(activity) != null && fragment.getClass().equals(currentFragmentOf(activity).getClass())) {
            AlLog.w("****\n[{ALREADY ON TOP} - Ignored Pushing %s into the back stack]\n****", fragment.getClass().getSimpleName());
            return this;
        }
        // Transitions must be set before the transaction commits: the new fragment animates in
        // with the enter transition and the replaced one animates out with the exit transition.
        // appear() supplies null for both.
        fragment.setEnterTransition(fragmentTransition.enterTransition());
        if (currentFragmentOf(activity) != null) {
            currentFragmentOf(activity).setExitTransition(fragmentTransition.exitTransition());
        }
        // Using the simple class name as both the tag and the back stack name is what lets
        // inBackStack and popTo find this entry later. commitAllowingStateLoss lets the push
        // proceed after state is saved, but the push may then be lost if the activity is
        // recreated.
        fragmentManagerFor(activity).beginTransaction()
                .replace(R.id.mainFragment, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();

        return this;
    }

    public void setFailString(String fail) {
        this.fail = fail;
    }

    public void setSuccessString(String success) {
        this.success = success;
    }
}
