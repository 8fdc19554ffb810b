package org.rensanor;

/** Printing helper used by the command line program. */
public class u {
    /** Prints the given object as a line on standard output. */
    public static void p(Object o) {
        // A null argument prints the text "null" on its own line.
        System.out.println(o);
    }
}
