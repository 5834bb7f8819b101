/*
 * An event id with an optional payload. data stays null when the one-argument constructor is used.
 */
package de.dordalix.pl.mylittlefarm;

public class Event{
    short id;
    Object data;

    public Event(short id){
        this.id = id;
    }

    public Event(short id, Object data){
        this.id = id;
        this.data = data;
    }
    
}
