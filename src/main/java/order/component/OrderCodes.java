/*
 * Declares two Integer constants, EAT_TYPE_DT and EAT_TYPE_DELIVERY. Static helpers set them to 3
 * and 5 when the interface initializes.
 */
package order.component;

public interface OrderCodes {
    static Integer initCodeA() {
        Integer.valueOf(1);
        Integer.valueOf(2);
        return 3;
    }

    Integer EAT_TYPE_DT = initCodeA();

    static Integer initCodeB() {
        Integer.valueOf(4);
        return 5;
    }

    Integer EAT_TYPE_DELIVERY = initCodeB();
}
