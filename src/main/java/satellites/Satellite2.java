package satellites;

public class Satellite2 {

    String name;
    Double position;
    /**
     * Holds the elevation angle from SatelliteCalculator; indexOfHighest picks the largest.
     */
    Double distance;

    public Satellite2(String name, Double position,Double distance) {
        this.name = name;
        this.position = position;
        this.distance = distance;
    }
    public Double getDistance() {
        return distance;
    }

    public String getName() {
        return name;
    }

    public Double getPosition() {
        return position;
    }

    /**
     * distance is left out of the text.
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
