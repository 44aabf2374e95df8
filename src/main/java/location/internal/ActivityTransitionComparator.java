package location.internal;

import com.google.android.gms.location.ActivityTransition;

import java.util.Comparator;

/**
 * Orders transitions by {@code getActivityType()} first, then by {@code getTransitionType()}.
 */
public final class ActivityTransitionComparator implements Comparator {
    
    @Override
    public final int compare(Object first, Object second) {
        int result;
        ActivityTransition firstTransition = (ActivityTransition) first;
        ActivityTransition secondTransition = (ActivityTransition) second;
        int firstPrimary = firstTransition.getActivityType();
        int secondPrimary = secondTransition.getActivityType();
        // The comparison uses < rather than subtraction, so it cannot overflow. For example,
        // getActivityType() values of 2 and 5 return -1.
        if (firstPrimary != secondPrimary) {
            if (firstPrimary < secondPrimary) {
                return -1;
            }
            return 1;
        }
        int firstSecondary = firstTransition.getTransitionType();
        int secondSecondary = secondTransition.getTransitionType();
        // Equal getActivityType() and getTransitionType() values return 0, so such transitions count as duplicates in a sorted
        // set.
        if (firstSecondary == secondSecondary) {
            result = 0;
        } else if (firstSecondary < secondSecondary) {
            result = -1;
        } else {
            result = 1;
        }
        return result;
    }
}
