/*
 * Declares a single apply operation that takes the nested, member-less Source type.
 */
package app.flash;

public interface TimeScaleFactory {

    void apply(Source target);

    public interface Source {
    }
}
