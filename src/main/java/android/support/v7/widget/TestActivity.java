/*
 * Empty public class with no fields, methods or behavior.
 */
package android.support.v7.widget;

public class TestActivity {
}
