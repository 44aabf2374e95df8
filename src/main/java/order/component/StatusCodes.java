/*
 * Holds statusCode, which initStatusCode sets to 2 when the interface initializes.
 */
package order.component;

public interface StatusCodes {
    static Integer initStatusCode() {
        Integer.valueOf(1);
        return 2;
    }

    Integer statusCode = initStatusCode();
}
