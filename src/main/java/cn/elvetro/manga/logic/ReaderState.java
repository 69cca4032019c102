/*
 * Holds a mutable loaded flag, label and count, together with the NetworkChecker passed in at
 * construction.
 */
package cn.elvetro.manga.logic;

public final class ReaderState {
    final NetworkChecker owner;
    public boolean loaded = false;
    public String label = "";
    public int count = 0;

    public ReaderState(NetworkChecker owner) {
        this.owner = owner;
    }
}
