package satellites;

import io.realm.RealmObject;

// Define Satellite class as sub class of RealmObject
public class Satellite extends RealmObject {
    private String name;
    /**
     * The field names name and position are the keys in the Realm queries in SatelliteCalculator;
     * renaming them breaks those queries.
     */
    private double position;


    public Satellite(String name, double position) {
        this.setName(name);
        this.setPosition(position);
    }

    /**
     * getName() and getPosition() back getDisplayName and getDisplayPosition.
     */
    public String getName() {
        return name;
    }

    public double getPosition() {
        return position;
    }

    public String getDisplayName() {
        return getName();
    }

    public double getDisplayPosition() {
        return getPosition();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(double position) {
        this.position = position;
    }

    public void updateName(String name) {
        setName(name);
    }

    public void updatePosition(double position) {
        setPosition(position);
    }


    public Satellite() {
        // Default constructor required for RealmObject
    }
}
