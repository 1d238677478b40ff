/*
 * Mutable static counters shared by the whole process. counter starts at 0 and the rest start at
 * 1.
 */
package hello.wobot.ticketing.utils;

public class CounterConstant {
    public static int counter=0;
    public static int counterOpen=1;
    public static int counterClosed=1;
    public static int counterOverdue=1;
}
