/*
 * Holds two int bit sets, read together through bitwise OR; clear(1) zeroes the second, and any
 * other argument zeroes the first.
 */
package unnamed;

public class DualFlags
{
    public int first;
    public int second;
    
    public int combined() {
        return this.first | this.second;
    }
    
    public void clear(final int which) {
        if (which == 1) {
            this.second = 0;
            return;
        }
        this.first = 0;
    }
}
