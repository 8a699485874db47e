/*
 * Converts eleven hex strings with SoundBase.toBytes into the static sounds table each time an
 * instance is constructed. The array index is the clip number. SoundPlayer.loadSounds accepts a
 * table of this shape and makes one tone clip per index.
 */
package unnamed;

public class SoundData {

    public static byte[][] sounds;

    public SoundData() {
        try {
            // The strings are converted in order, and the table is assigned only after all of them
            // succeed. If any conversion throws, sounds keeps its earlier value, null if never
            // set, and only a message is printed.
            byte[] sound0 = SoundBase.toBytes("024A3A651985C9B525B9D1C9BC0400631CCAEA22D4988288B49C0AB12418A22C490628B34B408B4B40AA52418A22D4988288B49C0AB12418A30C490628AC0B40AC09B12420A310228000");
            byte[] sound1 = SoundBase.toBytes("024A3A611D85B5953DD995C804001B1CCAEA2B02D02B026C490828C408A000");
            byte[] sound2 = SoundBase.toBytes("024A3A694D95B1958DD10D85C99004000B1ECAE5606A0000");
            byte[] sound3 = SoundBase.toBytes("024A3A690D85B98D95B10D85C99004000B1ECAE620620000");
            byte[] sound4 = SoundBase.toBytes("024A3A7521A59DA1B1A59DA1D10D85C9900400091ECAE6A000");
            byte[] sound5 = SoundBase.toBytes("024A3A6141B185E50D85C99004000B1ECAE6206A0000");
            byte[] sound6 = SoundBase.toBytes("024A3A4D5DBDB804002D18CAEA2D03103502D0310350370310350370591828D416460560598000");
            byte[] sound7 = SoundBase.toBytes("024A3A5131BDCDD004001118CAE45062856845842000");
            byte[] sound8 = SoundBase.toBytes("024A3A55399D85B59404002120CAE4684E85685A86286A8728A2342742B42D431400");
            byte[] sound9 = SoundBase.toBytes("024A3A5595C9C9BDC804000B24CAE698690000");
            byte[] sound10 = SoundBase.toBytes("024A3A514185CDCC04000D18CAEA2B427000");

            sounds = new byte[][]{
                sound0,
                sound1,
                sound2,
                sound3,
                sound4,
                sound5,
                sound6,
                sound7,
                sound8,
                sound9,
                sound10
            };
        } catch (Exception ex) {
            System.out.println("Sound not supported");
        }
    }

}
