/*
 * Hands out increasing int ids starting at 1. After Integer.MAX_VALUE the counter restarts, so the
 * next id is 1, never 0 or negative.
 */
package de.di.dokinform.recovery;

public class Id {
    
    private int id = 0;
    
    public int nextId() {
        int result = 0;
        if(this.id == Integer.MAX_VALUE) {
            //wrap around
            this.id = 0;
            result = ++this.id;
        } else {
            result = ++this.id;
        }
        assert (result == id);
        return result;
    }
    
    public void setId(int newId) {
        this.id = newId;
    }
    
    public int getLastId() {
        return this.id;
    }

}
