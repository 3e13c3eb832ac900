/*
 * Plain holder for one satellite: the constructor sets name, position and elevation, and the
 * getters return them. The fields are package-private, so classes in satellites can also read them
 * directly.
 */
package satellites;

public class SatelliteItem {

    String name;
    Double position;
    /**
     * The elevation angle from SatelliteCalculator; indexOfHighest picks the largest.
     */
    Double elevation;

    /**
     * The values are boxed Doubles, so they may be null; the getters hand null back unchanged.
     */
    public SatelliteItem(String name, Double position,Double elevation) {
        this.name = name;
        this.position = position;
        this.elevation = elevation;
    }
    public Double getElevation() {
        return elevation;
    }

    public String getName() {
        return name;
    }

    public Double getPosition() {
        return position;
    }

    /**
     * elevation is left out of the text.
     */
    @Override
    public String toString() {
        return "Satellite{"
                + "name='"
                + name + '\''
                + ", position="
                + position
                + '}';
    }
}
