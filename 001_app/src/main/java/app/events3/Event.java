/*
 * Carries one event: an int type code, normally one of the five BY_ constants, an optional payload
 * object, and a mutable order value that is set separately from construction.
 */
package app.events3;

public class Event {

    public static final int BY_NAME = 1;
    public static final int BY_YEAR = 2;
    public static final int BY_MONTH = 3;
    public static final int BY_THEME = 4;
    public static final int BY_PLACE = 5;

    private int type;
    private Object payload;
    /**
     * Stays zero until setOrder is called; the one-argument constructor also leaves the payload
     * null.
     */
    private int order = 0;

    public Event(int type) {
        this.type = type;
    }

    public Event(int type, Object obj) {
        this.type = type;
        this.payload = obj;
    }

    public int getType() {
        return this.type;
    }

    public Object getPayload() {
        return this.payload;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return this.order;
    }
}
