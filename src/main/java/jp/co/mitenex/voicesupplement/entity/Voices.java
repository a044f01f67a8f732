/*
 * Holds a fixed table of voice clips as enum constants and offers two static lookups over it. Each
 * clip is tied to a character ID, a supplement ID, a voice number and a facial expression.
 * getVoices filters the table by supplement and character. getVoiceByFileName parses a name such
 * as 8_029 back into a character ID and voice number and finds the matching constant, while
 * voiceFileName builds that same name from a constant, so the two form a round trip. The only
 * mutable state is each constant's text, which starts empty and is shared by every holder of that
 * constant.
 */
package jp.co.mitenex.voicesupplement.entity;

import java.util.ArrayList;

import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.entity.Characters.Face;

/**
 * Every member shown is static or is the nested enum, so callers reach them through the class name
 * rather than through an instance.
 */
public class Voices {

    /**
     * 指定したサプリメントとキャラクタのボイスリストを取得します。
     */
    public static ArrayList<Voice> getVoices(int suppleId, int charaId) {
        // A fresh list is built on each call, so a caller may add to or remove from it without
        // affecting the table or other callers' results; when nothing matches it comes back empty,
        // not null.
        ArrayList<Voice> ret = new ArrayList<>();
        // Voice.values() yields constants in declaration order, so the result keeps table order:
        // getVoices(54, 8) returns Kazuma1 to Kazuma10, the only constants with supplement 54 and
        // character 8.
        for (Voice voice: Voice.values()) {
            // Both IDs must match. A character ID alone spans several supplements (character 8
            // covers supplements 54 to 58), so the supplement ID is what narrows the list to one
            // run of clips.
            if (suppleId == voice.getSuppleId() && charaId == voice.getCharaId())
                ret.add(voice);
        }
        return ret;
    }

    /**
     * 音声ファイル名からボイスデータを取得します。
     * 該当するボイスが無い場合は Kazuma1 を返します。
     */
    public static Voice getVoiceByFileName(String name) {
        // Splitting on underscore with limit 0 drops trailing empty strings, and parts after the
        // second are ignored. A name with no underscore, or one like "8_", leaves only elem[0], so
        // reading elem[1] below throws ArrayIndexOutOfBoundsException. A null name throws
        // NullPointerException here.
        String[] elem = name.split("_", 0);
        // Integer.parseInt throws NumberFormatException for anything that is not a plain decimal
        // integer. That includes an extension left on the name, so pass "8_029" and not
        // "8_029.ogg".
        int charId = Integer.parseInt(elem[0]);
        // Leading zeros parse away, so "8_029" gives voiceNo 29, which undoes the three-digit
        // padding that voiceFileName writes.
        int voiceNo = Integer.parseInt(elem[1]);
        // Passes the parsed pair to Common.DLog under this method's name before the search starts.
        Common.DLog("getVoiceByFileName", "charId:" + charId + " voiceNo:" + voiceNo);
        // Linear scan in declaration order; the first constant whose character ID and voice number
        // both match is returned.
        for (Voice voice: Voice.values()) {
            // The supplement ID plays no part here, because the file name carries only the
            // character ID and the voice number.
            if (charId == voice.getCharaId() &&
                    voiceNo == voice.getNo())
                return voice;
        }
        // Fallback for any unmatched pair, such as "12_001" (no constant has character 12) or
        // "8_111" (character 8 stops at 110). A caller can't tell this apart from a real match on
        // "8_001", because both return Kazuma1.
        return Voice.Kazuma1;
    }

    /**
     * Each constant is one clip, with constructor arguments in the order voice number, character
     * ID, supplement ID, face. Lookups read only these fields, never the constant names. Constants
     * are grouped per character, with numbers counting up from 1 and the supplement ID rising in
     * runs: for example, Hikari1 to 10 use 59, Hikari11 to 35 use 60, and Hikari111 to 160 use 106
     * and 107. Reordering constants changes the order that getVoices returns and which constant
     * getVoiceByFileName finds first.
     */
    public enum Voice {
        /*---------*/
        Kazuma1   ( 1, 8, 54, Face.Normal     ),Kazuma2   ( 2, 8, 54, Face.Smile      ),Kazuma3   ( 3, 8, 54, Face.Laughing   ),Kazuma4   ( 4, 8, 54, Face.Normal     ),Kazuma5   ( 5, 8, 54, Face.Normal     ),Kazuma6   ( 6, 8, 54, Face.Normal     ),Kazuma7   ( 7, 8, 54, Face.Provocation),Kazuma8   ( 8, 8, 54, Face.Laughing   ),Kazuma9   ( 9, 8, 54, Face.Smile      ),Kazuma10   (10, 8, 54, Face.Provocation),Kazuma11   (11, 8, 55, Face.Laughing   ),Kazuma12   (12, 8, 55, Face.Smile      ),Kazuma13   (13, 8, 55, Face.Provocation),Kazuma14   (14, 8, 55, Face.Normal     ),Kazuma15   (15, 8, 55, Face.Provocation),Kazuma16   (16, 8, 55, Face.Smile      ),Kazuma17   (17, 8, 55, Face.Care       ),Kazuma18   (18, 8, 55, Face.Laughing   ),Kazuma19   (19, 8, 55, Face.Provocation),Kazuma20   (20, 8, 55, Face.Normal     ),Kazuma21   (21, 8, 55, Face.Smile      ),Kazuma22   (22, 8, 55, Face.Smile      ),Kazuma23   (23, 8, 55, Face.Laughing   ),Kazuma24   (24, 8, 55, Face.Care       ),Kazuma25   (25, 8, 55, Face.Smile      ),Kazuma26   (26, 8, 55, Face.Normal     ),Kazuma27   (27, 8, 55, Face.Provocation),Kazuma28   (28, 8, 55, Face.Provocation),Kazuma29   (29, 8, 55, Face.Laughing   ),Kazuma30   (30, 8, 55, Face.Normal     ),Kazuma31   (31, 8, 55, Face.Smile      ),Kazuma32   (32, 8, 55, Face.Provocation),Kazuma33   (33, 8, 55, Face.Normal     ),Kazuma34   (34, 8, 55, Face.Provocation),Kazuma35   (35, 8, 55, Face.Smile      ),Kazuma36   (36, 8, 56, Face.Care       ),Kazuma37   (37, 8, 56, Face.Smile      ),Kazuma38   (38, 8, 56, Face.Laughing   ),Kazuma39   (39, 8, 56, Face.Normal     ),Kazuma40   (40, 8, 56, Face.Smile      ),Kazuma41   (41, 8, 56, Face.Laughing   ),Kazuma42   (42, 8, 56, Face.Provocation),Kazuma43   (43, 8, 56, Face.Provocation),Kazuma44   (44, 8, 56, Face.Smile      ),Kazuma45   (45, 8, 56, Face.Normal     ),Kazuma46   (46, 8, 56, Face.Care       ),Kazuma47   (47, 8, 56, Face.Provocation),Kazuma48   (48, 8, 56, Face.Care       ),Kazuma49   (49, 8, 56, Face.Normal     ),Kazuma50   (50, 8, 56, Face.Smile      ),Kazuma51   (51, 8, 56, Face.Provocation),Kazuma52   (52, 8, 56, Face.Provocation),Kazuma53   (53, 8, 56, Face.Laughing   ),Kazuma54   (54, 8, 56, Face.Smile      ),Kazuma55   (55, 8, 56, Face.Smile      ),Kazuma56   (56, 8, 56, Face.Smile      ),Kazuma57   (57, 8, 56, Face.Normal     ),Kazuma58   (58, 8, 56, Face.Provocation),Kazuma59   (59, 8, 56, Face.Smile      ),Kazuma60   (60, 8, 56, Face.Provocation),Kazuma61   (61, 8, 57, Face.Normal     ),Kazuma62   (62, 8, 57, Face.Normal     ),Kazuma63   (63, 8, 57, Face.Provocation),Kazuma64   (64, 8, 57, Face.Provocation),Kazuma65   (65, 8, 57, Face.Care       ),Kazuma66   (66, 8, 57, Face.Provocation),Kazuma67   (67, 8, 57, Face.Provocation),Kazuma68   (68, 8, 57, Face.Provocation),Kazuma69   (69, 8, 57, Face.Laughing   ),Kazuma70   (70, 8, 57, Face.Smile      ),Kazuma71   (71, 8, 57, Face.Normal     ),Kazuma72   (72, 8, 57, Face.Normal     ),Kazuma73   (73, 8, 57, Face.Provocation),Kazuma74   (74, 8, 57, Face.Smile      ),Kazuma75   (75, 8, 57, Face.Laughing   ),Kazuma76   (76, 8, 57, Face.Smile      ),Kazuma77   (77, 8, 57, Face.Normal     ),Kazuma78   (78, 8, 57, Face.Provocation),Kazuma79   (79, 8, 57, Face.Normal     ),Kazuma80   (80, 8, 57, Face.Normal     ),Kazuma81   (81, 8, 57, Face.Normal     ),Kazuma82   (82, 8, 57, Face.Provocation),Kazuma83   (83, 8, 57, Face.Normal     ),Kazuma84   (84, 8, 57, Face.Normal     ),Kazuma85   (85, 8, 57, Face.Smile      ),Kazuma86   (86, 8, 58, Face.Normal     ),Kazuma87   (87, 8, 58, Face.Normal     ),Kazuma88   (88, 8, 58, Face.Provocation),Kazuma89   (89, 8, 58, Face.Smile      ),Kazuma90   (90, 8, 58, Face.Smile      ),Kazuma91   (91, 8, 58, Face.Normal     ),Kazuma92   (92, 8, 58, Face.Provocation),Kazuma93   (93, 8, 58, Face.Provocation),Kazuma94   (94, 8, 58, Face.Provocation),Kazuma95   (95, 8, 58, Face.Normal     ),Kazuma96   (96, 8, 58, Face.Smile      ),Kazuma97   (97, 8, 58, Face.Smile      ),Kazuma98   (98, 8, 58, Face.Smile      ),Kazuma99   (99, 8, 58, Face.Normal     ),Kazuma100 (100, 8, 58, Face.Normal     ),Kazuma101 (101, 8, 58, Face.Normal     ),Kazuma102 (102, 8, 58, Face.Normal     ),Kazuma103 (103, 8, 58, Face.Care       ),Kazuma104 (104, 8, 58, Face.Smile      ),Kazuma105 (105, 8, 58, Face.Smile      ),Kazuma106 (106, 8, 58, Face.Provocation),Kazuma107 (107, 8, 58, Face.Smile      ),Kazuma108 (108, 8, 58, Face.Smile      ),Kazuma109 (109, 8, 58, Face.Normal     ),Kazuma110 (110, 8, 58, Face.Normal     ),
        /*---------*/
        Hikari1  ( 1, 9,  59, Face.Normal     ),Hikari2  ( 2, 9,  59, Face.Smile      ),Hikari3  ( 3, 9,  59, Face.Laughing   ),Hikari4  ( 4, 9,  59, Face.Normal     ),Hikari5  ( 5, 9,  59, Face.Smile      ),Hikari6  ( 6, 9,  59, Face.Smile      ),Hikari7  ( 7, 9,  59, Face.Laughing   ),Hikari8  ( 8, 9,  59, Face.Provocation),Hikari9  ( 9, 9,  59, Face.Laughing   ),Hikari10  (10, 9,  59, Face.Laughing   ),Hikari11  (11, 9,  60, Face.Provocation),Hikari12  (12, 9,  60, Face.Smile      ),Hikari13  (13, 9,  60, Face.Laughing   ),Hikari14  (14, 9,  60, Face.Normal     ),Hikari15  (15, 9,  60, Face.Smile      ),Hikari16  (16, 9,  60, Face.Laughing   ),Hikari17  (17, 9,  60, Face.Laughing   ),Hikari18  (18, 9,  60, Face.Laughing   ),Hikari19  (19, 9,  60, Face.Laughing   ),Hikari20  (20, 9,  60, Face.Provocation),Hikari21  (21, 9,  60, Face.Normal     ),Hikari22  (22, 9,  60, Face.Provocation),Hikari23  (23, 9,  60, Face.Laughing   ),Hikari24  (24, 9,  60, Face.Normal     ),Hikari25  (25, 9,  60, Face.Provocation),Hikari26  (26, 9,  60, Face.Normal     ),Hikari27  (27, 9,  60, Face.Normal     ),Hikari28  (28, 9,  60, Face.Normal     ),Hikari29  (29, 9,  60, Face.Laughing   ),Hikari30  (30, 9,  60, Face.Provocation),Hikari31  (31, 9,  60, Face.Smile      ),Hikari32  (32, 9,  60, Face.Provocation),Hikari33  (33, 9,  60, Face.Provocation),Hikari34  (34, 9,  60, Face.Smile      ),Hikari35  (35, 9,  60, Face.Provocation),Hikari36  (36, 9,  61, Face.Care       ),Hikari37  (37, 9,  61, Face.Laughing   ),Hikari38  (38, 9,  61, Face.Smile      ),Hikari39  (39, 9,  61, Face.Normal     ),Hikari40  (40, 9,  61, Face.Provocation),Hikari41  (41, 9,  61, Face.Laughing   ),Hikari42  (42, 9,  61, Face.Provocation),Hikari43  (43, 9,  61, Face.Normal     ),Hikari44  (44, 9,  61, Face.Smile      ),Hikari45  (45, 9,  61, Face.Laughing   ),Hikari46  (46, 9,  61, Face.Provocation),Hikari47  (47, 9,  61, Face.Normal     ),Hikari48  (48, 9,  61, Face.Care       ),Hikari49  (49, 9,  61, Face.Normal     ),Hikari50  (50, 9,  61, Face.Normal     ),Hikari51  (51, 9,  61, Face.Laughing   ),Hikari52  (52, 9,  61, Face.Provocation),Hikari53  (53, 9,  61, Face.Provocation),Hikari54  (54, 9,  61, Face.Laughing   ),Hikari55  (55, 9,  61, Face.Smile      ),Hikari56  (56, 9,  61, Face.Smile      ),Hikari57  (57, 9,  61, Face.Provocation),Hikari58  (58, 9,  61, Face.Smile      ),Hikari59  (59, 9,  61, Face.Laughing   ),Hikari60  (60, 9,  61, Face.Normal     ),Hikari61  (61, 9,  62, Face.Laughing   ),Hikari62  (62, 9,  62, Face.Smile      ),Hikari63  (63, 9,  62, Face.Provocation),Hikari64  (64, 9,  62, Face.Laughing   ),Hikari65  (65, 9,  62, Face.Care       ),Hikari66  (66, 9,  62, Face.Smile      ),Hikari67  (67, 9,  62, Face.Provocation),Hikari68  (68, 9,  62, Face.Provocation),Hikari69  (69, 9,  62, Face.Smile      ),Hikari70  (70, 9,  62, Face.Laughing   ),Hikari71  (71, 9,  62, Face.Normal     ),Hikari72  (72, 9,  62, Face.Provocation),Hikari73  (73, 9,  62, Face.Provocation),Hikari74  (74, 9,  62, Face.Laughing   ),Hikari75  (75, 9,  62, Face.Laughing   ),Hikari76  (76, 9,  62, Face.Smile      ),Hikari77  (77, 9,  62, Face.Laughing   ),Hikari78  (78, 9,  62, Face.Provocation),Hikari79  (79, 9,  62, Face.Normal     ),Hikari80  (80, 9,  62, Face.Normal     ),Hikari81  (81, 9,  62, Face.Normal     ),Hikari82  (82, 9,  62, Face.Laughing   ),Hikari83  (83, 9,  62, Face.Laughing   ),Hikari84  (84, 9,  62, Face.Smile      ),Hikari85  (85, 9,  62, Face.Normal     ),Hikari86  (86, 9,  63, Face.Smile      ),Hikari87  (87,  9, 63, Face.Laughing   ),Hikari88  (88,  9, 63, Face.Provocation),Hikari89  (89,  9, 63, Face.Smile      ),Hikari90  (90,  9, 63, Face.Laughing   ),Hikari91  (91,  9, 63, Face.Provocation),Hikari92  (92,  9, 63, Face.Provocation),Hikari93  (93,  9, 63, Face.Normal     ),Hikari94  (94,  9, 63, Face.Provocation),Hikari95  (95,  9, 63, Face.Laughing   ),Hikari96  (96,  9, 63, Face.Laughing   ),Hikari97  (97,  9, 63, Face.Provocation),Hikari98  (98,  9, 63, Face.Smile      ),Hikari99  (99,  9, 63, Face.Normal     ),Hikari100 (100, 9, 63, Face.Laughing   ),Hikari101 (101, 9, 63, Face.Laughing   ),Hikari102 (102, 9, 63, Face.Normal     ),Hikari103 (103, 9, 63, Face.Normal     ),Hikari104 (104, 9, 63, Face.Laughing   ),Hikari105 (105, 9, 63, Face.Smile      ),Hikari106 (106, 9, 63, Face.Provocation),Hikari107 (107, 9, 63, Face.Laughing   ),Hikari108 (108, 9, 63, Face.Smile      ),Hikari109 (109, 9, 63, Face.Laughing   ),Hikari110 (110, 9, 63, Face.Laughing   ),Hikari111 (111, 9, 106, Face.Laughing   ),Hikari112 (112, 9, 106, Face.Smile      ),Hikari113 (113, 9, 106, Face.Provocation),Hikari114 (114, 9, 106, Face.Laughing   ),Hikari115 (115, 9, 106, Face.Care       ),Hikari116 (116, 9, 106, Face.Smile      ),Hikari117 (117, 9, 106, Face.Provocation),Hikari118 (118, 9, 106, Face.Provocation),Hikari119 (119, 9, 106, Face.Smile      ),Hikari120 (120, 9, 106, Face.Laughing   ),Hikari121 (121, 9, 106, Face.Normal     ),Hikari122 (122, 9, 106, Face.Provocation),Hikari123 (123, 9, 106, Face.Provocation),Hikari124 (124, 9, 106, Face.Laughing   ),Hikari125 (125, 9, 106, Face.Laughing   ),Hikari126 (126, 9, 106, Face.Smile      ),Hikari127 (127, 9, 106, Face.Laughing   ),Hikari128 (128, 9, 106, Face.Provocation),Hikari129 (129, 9, 106, Face.Normal     ),Hikari130 (130, 9, 106, Face.Normal     ),Hikari131 (131, 9, 106, Face.Normal     ),Hikari132 (132, 9, 106, Face.Laughing   ),Hikari133 (133, 9, 106, Face.Laughing   ),Hikari134 (134, 9, 106, Face.Smile      ),Hikari135 (135, 9, 106, Face.Normal     ),Hikari136 (136, 9, 107, Face.Smile      ),Hikari137 (137, 9, 107, Face.Laughing   ),Hikari138 (138, 9, 107, Face.Provocation),Hikari139 (139, 9, 107, Face.Smile      ),Hikari140 (140, 9, 107, Face.Laughing   ),Hikari141 (141, 9, 107, Face.Provocation),Hikari142 (142, 9, 107, Face.Provocation),Hikari143 (143, 9, 107, Face.Normal     ),Hikari144 (144, 9, 107, Face.Provocation),Hikari145 (145, 9, 107, Face.Laughing   ),Hikari146 (146, 9, 107, Face.Laughing   ),Hikari147 (147, 9, 107, Face.Provocation),Hikari148 (148, 9, 107, Face.Smile      ),Hikari149 (149, 9, 107, Face.Normal     ),Hikari150 (150, 9, 107, Face.Laughing   ),Hikari151 (151, 9, 107, Face.Laughing   ),Hikari152 (152, 9, 107, Face.Normal     ),Hikari153 (153, 9, 107, Face.Normal     ),Hikari154 (154, 9, 107, Face.Laughing   ),Hikari155 (155, 9, 107, Face.Smile      ),Hikari156 (156, 9, 107, Face.Provocation),Hikari157 (157, 9, 107, Face.Laughing   ),Hikari158 (158, 9, 107, Face.Smile      ),Hikari159 (159, 9, 107, Face.Laughing   ),Hikari160 (160, 9, 107, Face.Laughing   ),
        /*---------*/
        Yousuke1  ( 1, 10, 64, Face.Care       ),Yousuke2  ( 2, 10, 64, Face.Care       ),Yousuke3  ( 3,10, 64, Face.Care       ),Yousuke4  ( 4,10, 64, Face.Care       ),Yousuke5  ( 5, 10, 64, Face.Care       ),Yousuke6  ( 6,10, 64, Face.Normal     ),Yousuke7  ( 7,10, 64, Face.Smile      ),Yousuke8  ( 8,10, 64, Face.Care       ),Yousuke9  ( 9,10, 64, Face.Provocation),Yousuke10  (10,10, 64, Face.Smile      ),Yousuke11  (11,10, 65, Face.Care       ),Yousuke12  (12,10, 65, Face.Care       ),Yousuke13  (13,10, 65, Face.Care       ),Yousuke14  (14,10, 65, Face.Smile      ),Yousuke15  (15,10, 65, Face.Care       ),Yousuke16  (16,10, 65, Face.Provocation),Yousuke17  (17,10, 65, Face.Smile      ),Yousuke18  (18,10, 65, Face.Normal     ),Yousuke19  (19,10, 65, Face.Care       ),Yousuke20  (20,10, 65, Face.Normal     ),Yousuke21  (21,10, 65, Face.Care       ),Yousuke22  (22,10, 65, Face.Provocation),Yousuke23  (23,10, 65, Face.Care       ),Yousuke24  (24,10, 65, Face.Care       ),Yousuke25  (25,10, 65, Face.Care       ),Yousuke26  (26, 10,65, Face.Care       ),Yousuke27  (27,10, 65, Face.Smile      ),Yousuke28  (28,10, 65, Face.Provocation),Yousuke29  (29,10, 65, Face.Smile      ),Yousuke30  (30,10, 65, Face.Care       ),Yousuke31  (31,10, 65, Face.Care       ),Yousuke32  (32, 10,65, Face.Care       ),Yousuke33  (33,10, 65, Face.Normal     ),Yousuke34  (34,10, 65, Face.Normal     ),Yousuke35  (35,10, 65, Face.Care       ),Yousuke36  (36,10, 66, Face.Normal     ),Yousuke37  (37,10, 66, Face.Provocation),Yousuke38  (38,10, 66, Face.Laughing   ),Yousuke39  (39,10, 66, Face.Care       ),Yousuke40  (40,10, 66, Face.Normal     ),Yousuke41  (41,10, 66, Face.Smile      ),Yousuke42  (42,10, 66, Face.Care       ),Yousuke43  (43,10, 66, Face.Care       ),Yousuke44  (44,10, 66, Face.Provocation),Yousuke45  (45,10, 66, Face.Care       ),Yousuke46  (46,10, 66, Face.Care       ),Yousuke47  (47,10, 66, Face.Smile      ),Yousuke48  (48,10, 66, Face.Smile      ),Yousuke49  (49,10, 66, Face.Care       ),Yousuke50  (50,10, 66, Face.Provocation),Yousuke51  (51,10, 66, Face.Smile      ),Yousuke52  (52,10, 66, Face.Provocation),Yousuke53  (53,10, 66, Face.Normal     ),Yousuke54  (54,10, 66, Face.Normal     ),Yousuke55  (55, 10,66, Face.Provocation),Yousuke56  (56,10, 66, Face.Laughing   ),Yousuke57  (57,10, 66, Face.Laughing   ),Yousuke58  (58,10, 66, Face.Smile      ),Yousuke59  (59,10, 66, Face.Smile      ),Yousuke60  (60,10, 66, Face.Smile      ),Yousuke61  (61,10, 67, Face.Laughing   ),Yousuke62  (62,10, 67, Face.Smile      ),Yousuke63  (63,10, 67, Face.Provocation),Yousuke64  (64,10, 67, Face.Smile      ),Yousuke65  (65,10, 67, Face.Provocation),Yousuke66  (66,10, 67, Face.Provocation),Yousuke67  (67,10, 67, Face.Care       ),Yousuke68  (68, 10,67, Face.Care       ),Yousuke69  (69,10, 67, Face.Smile      ),Yousuke70  (70,10, 67, Face.Laughing   ),Yousuke71  (71,10, 67, Face.Provocation),Yousuke72  (72, 10,67, Face.Smile      ),Yousuke73  (73, 10,67, Face.Smile      ),Yousuke74  (74, 10,67, Face.Smile      ),Yousuke75  (75,10, 67, Face.Provocation),Yousuke76  (76, 10,67, Face.Provocation),Yousuke77  (77, 10,67, Face.Provocation),Yousuke78  (78, 10,67, Face.Provocation),Yousuke79  (79, 10,67, Face.Normal     ),Yousuke80  (80, 10,67, Face.Normal     ),Yousuke81  (81, 10,67, Face.Normal     ),Yousuke82  (82,10, 67, Face.Provocation),Yousuke83  (83,10, 67, Face.Smile      ),Yousuke84  (84, 10,67, Face.Care       ),Yousuke85  (85, 10,67, Face.Care       ),Yousuke86  (86,10, 68, Face.Care       ),Yousuke87  (87, 10,68, Face.Care       ),Yousuke88  (88,10, 68, Face.Smile      ),Yousuke89  (89,10, 68, Face.Smile      ),Yousuke90  (90,10, 68, Face.Care       ),Yousuke91  (91,10, 68, Face.Care       ),Yousuke92  (92,10, 68, Face.Care       ),Yousuke93  (93,10, 68, Face.Care       ),Yousuke94  (94, 10,68, Face.Smile      ),Yousuke95  (95, 10,68, Face.Care       ),Yousuke96  (96,10, 68, Face.Smile      ),Yousuke97  (97,10, 68, Face.Care       ),Yousuke98  (98,10, 68, Face.Care       ),Yousuke99  (99, 10,68, Face.Normal     ),Yousuke100 (100,10,68, Face.Smile      ),Yousuke101 (101,10,68, Face.Care       ),Yousuke102 (102,10,68, Face.Laughing   ),Yousuke103 (103,10,68, Face.Normal     ),Yousuke104 (104,10,68, Face.Provocation),Yousuke105 (105,10,68, Face.Provocation),Yousuke106 (106,10,68, Face.Care       ),Yousuke107 (107,10,68, Face.Care       ),Yousuke108 (108,10,68, Face.Smile      ),Yousuke109 (109,10,68, Face.Care       ),Yousuke110 (110,10, 68, Face.Provocation),Yousuke111 (111,10, 69, Face.Care       ),Yousuke112 (112,10, 69, Face.Care   ),    Yousuke113 (113,10, 69, Face.Provocation),Yousuke114 (114,10, 69, Face.Care       ),Yousuke115 (115,10, 69, Face.Normal     ),Yousuke116 (116,10, 69, Face.Normal     ),Yousuke117 (117,10, 69, Face.Smile      ),Yousuke118 (118,10, 69, Face.Smile      ),Yousuke119 (119,10, 69, Face.Smile      ),Yousuke120 (120,10, 69, Face.Provocation),Yousuke121 (121,10, 69, Face.Care       ),Yousuke122 (122, 10,69, Face.Care       ),Yousuke123 (123, 10,69, Face.Care       ),Yousuke124 (124,10, 69, Face.Care       ),Yousuke125 (125,10, 69, Face.Provocation),
        /*---------*/
        Ritsu1  ( 1, 11, 70, Face.Normal     ),Ritsu2  ( 2, 11, 70, Face.Laughing   ),Ritsu3  ( 3, 11, 70, Face.Smile      ),Ritsu4  ( 4, 11, 70, Face.Laughing   ),Ritsu5  ( 5, 11, 70, Face.Normal     ),Ritsu6  ( 6, 11, 70, Face.Normal     ),Ritsu7  ( 7, 11, 70, Face.Care       ),Ritsu8  ( 8, 11, 70, Face.Laughing   ),Ritsu9  ( 9, 11, 70, Face.Smile      ),Ritsu10  (10, 11, 70, Face.Normal     ),Ritsu11  (11, 11, 71, Face.Smile      ),Ritsu12  (12, 11, 71, Face.Laughing   ),Ritsu13  (13, 11, 71, Face.Provocation),Ritsu14  (14, 11, 71, Face.Laughing   ),Ritsu15  (15, 11, 71, Face.Smile      ),Ritsu16  (16, 11, 71, Face.Laughing   ),Ritsu17  (17, 11, 71, Face.Care       ),Ritsu18  (18, 11, 71, Face.Normal     ),Ritsu19  (19, 11, 71, Face.Laughing   ),Ritsu20  (20, 11, 71, Face.Care       ),Ritsu21  (21, 11, 71, Face.Laughing   ),Ritsu22  (22, 11, 71, Face.Laughing   ),Ritsu23  (23, 11, 71, Face.Smile      ),Ritsu24  (24, 11, 71, Face.Care       ),Ritsu25  (25, 11, 71, Face.Smile      ),Ritsu26  (26, 11, 71, Face.Laughing   ),Ritsu27  (27, 11, 71, Face.Provocation),Ritsu28  (28, 11, 71, Face.Smile      ),Ritsu29  (29, 11, 71, Face.Laughing   ),Ritsu30  (30, 11, 71, Face.Smile      ),Ritsu31  (31, 11, 71, Face.Laughing   ),Ritsu32  (32, 11, 71, Face.Laughing   ),Ritsu33  (33, 11, 71, Face.Care       ),Ritsu34  (34, 11, 71, Face.Provocation),Ritsu35  (35, 11, 71, Face.Care       ),Ritsu36  (36, 11, 72, Face.Normal     ),Ritsu37  (37, 11, 72, Face.Laughing   ),Ritsu38  (38, 11, 72, Face.Laughing   ),Ritsu39  (39, 11, 72, Face.Normal     ),Ritsu40  (40, 11, 72, Face.Care       ),Ritsu41  (41, 11, 72, Face.Normal     ),Ritsu42  (42, 11, 72, Face.Laughing   ),Ritsu43  (43, 11, 72, Face.Care       ),Ritsu44  (44, 11, 72, Face.Laughing   ),Ritsu45  (45, 11, 72, Face.Laughing   ),Ritsu46  (46, 11, 72, Face.Care       ),Ritsu47  (47, 11, 72, Face.Smile      ),Ritsu48  (48, 11, 72, Face.Care       ),Ritsu49  (49, 11, 72, Face.Care       ),Ritsu50  (50, 11, 72, Face.Care       ),Ritsu51  (51, 11, 72, Face.Laughing   ),Ritsu52  (52, 11, 72, Face.Smile      ),Ritsu53  (53, 11, 72, Face.Laughing   ),Ritsu54  (54, 11, 72, Face.Care       ),Ritsu55  (55, 11, 72, Face.Provocation),Ritsu56  (56, 11, 72, Face.Smile      ),Ritsu57  (57, 11, 72, Face.Laughing   ),Ritsu58  (58, 11, 72, Face.Laughing   ),Ritsu59  (59, 11, 72, Face.Care       ),Ritsu60  (60, 11, 72, Face.Laughing   ),Ritsu61  (61, 11, 73, Face.Care       ),Ritsu62  (62, 11, 73, Face.Care       ),Ritsu63  (63, 11, 73, Face.Laughing   ),Ritsu64  (64, 11, 73, Face.Laughing   ),Ritsu65  (65, 11, 73, Face.Provocation),Ritsu66  (66, 11, 73, Face.Smile      ),Ritsu67  (67, 11, 73, Face.Laughing   ),Ritsu68  (68, 11, 73, Face.Care       ),Ritsu69  (69, 11, 73, Face.Normal     ),Ritsu70  (70, 11, 73, Face.Laughing   ),Ritsu71  (71, 11, 73, Face.Care       ),Ritsu72  (72, 11, 73, Face.Smile      ),Ritsu73  (73, 11, 73, Face.Laughing   ),Ritsu74  (74, 11, 73, Face.Smile      ),Ritsu75  (75, 11, 73, Face.Normal     ),Ritsu76  (76, 11, 73, Face.Provocation),Ritsu77  (77, 11, 73, Face.Smile      ),Ritsu78  (78, 11, 73, Face.Care       ),Ritsu79  (79, 11, 73, Face.Laughing   ),Ritsu80  (80, 11, 73, Face.Care       ),Ritsu81  (81, 11, 73, Face.Smile      ),Ritsu82  (82, 11, 73, Face.Normal     ),Ritsu83  (83, 11, 73, Face.Care       ),Ritsu84  (84, 11, 73, Face.Laughing   ),Ritsu85  (85, 11, 73, Face.Laughing   ),Ritsu86  (86, 11, 74, Face.Laughing   ),Ritsu87  (87, 11, 74, Face.Provocation),Ritsu88  (88, 11, 74, Face.Care       ),Ritsu89  (89, 11, 74, Face.Normal     ),Ritsu90  (90, 11, 74, Face.Laughing   ),Ritsu91  (91, 11, 74, Face.Laughing   ),Ritsu92  (92, 11, 74, Face.Care       ),Ritsu93  (93, 11, 74, Face.Laughing   ),Ritsu94  (94, 11, 74, Face.Care       ),Ritsu95  (95, 11, 74, Face.Smile      ),Ritsu96  (96, 11, 74, Face.Care       ),Ritsu97  (97, 11, 74, Face.Laughing   ),Ritsu98  (98, 11, 74, Face.Care       ),Ritsu99  (99, 11, 74, Face.Normal     ),Ritsu100  (100, 11, 74, Face.Provocation),Ritsu101  (101, 11, 74, Face.Laughing   ),Ritsu102  (102, 11, 74, Face.Care       ),Ritsu103  (103, 11, 74, Face.Smile      ),Ritsu104  (104, 11, 74, Face.Normal     ),Ritsu105  (105, 11, 74, Face.Normal     ),Ritsu106  (106, 11, 74, Face.Care       ),Ritsu107  (107, 11, 74, Face.Laughing   ),Ritsu108  (108, 11, 74, Face.Care       ),Ritsu109  (109, 11, 74, Face.Care       ),Ritsu110  (110, 11, 74, Face.Laughing   ),Ritsu111  (111, 11, 75, Face.Laughing   ),Ritsu112  (112, 11, 75, Face.Smile      ),Ritsu113  (113, 11, 75, Face.Normal     ),Ritsu114  (114, 11, 75, Face.Laughing   ),Ritsu115  (115, 11, 75, Face.Smile      ),Ritsu116  (116, 11, 75, Face.Care       ),Ritsu117  (117, 11, 75, Face.Laughing   ),Ritsu118  (118, 11, 75, Face.Care       ),Ritsu119  (119, 11, 75, Face.Laughing   ),Ritsu120  (120, 11, 75, Face.Smile      ),Ritsu121  (121, 11, 75, Face.Normal     ),Ritsu122  (122, 11, 75, Face.Laughing   ),Ritsu123  (123, 11, 75, Face.Care       ),Ritsu124  (124, 11, 75, Face.Care       ),Ritsu125  (125, 11, 75, Face.Laughing   ),Ritsu126  (126, 11, 75, Face.Smile      ),Ritsu127  (127, 11, 75, Face.Laughing   ),Ritsu128  (128, 11, 75, Face.Provocation),Ritsu129  (129, 11, 75, Face.Laughing   ),Ritsu130  (130, 11, 75, Face.Smile      ),Ritsu131  (131, 11, 75, Face.Laughing   ),Ritsu132  (132, 11, 75, Face.Care       ),Ritsu133  (133, 11, 75, Face.Laughing   ),Ritsu134  (134, 11, 75, Face.Provocation),Ritsu135  (135, 11, 75, Face.Laughing   ),

        /**
         * Ends the constant list. The comma before it is legal Java, so a new clip can be added to
         * the last group as one more comma-terminated entry.
         */
        ;

        // メンバ
        private final int no;           // ボイスNo
        /**
         * First number in the file name, and a key compared by both getVoices and
         * getVoiceByFileName.
         */
        private final int charaId;      // キャラクタID
        /**
         * Only getVoices filters on this; getVoiceByFileName and voiceFileName ignore it.
         */
        private final int suppleId;     // サプリID
        /**
         * Fixed per constant; this is the same type as the Face imported at the top, written here
         * in qualified form.
         */
        private final Characters.Face face;       // フェイス
        /**
         * Not final, so it can change after construction through setText. An enum constant exists
         * only once, so text written here is seen by every holder of that constant, including
         * lists returned earlier by getVoices.
         */
        private String text;               // テキスト

        /**
         * Voice コンストラクタ
         */
        Voice(int no, int charaId, int suppleId, Characters.Face face) {
            // Runs once per constant when the enum class is initialised. All four values are
            // stored as passed, with no range checks, so a mistyped argument moves a clip to
            // another character or supplement without any error.
            this.no = no;
            this.charaId = charaId;
            this.suppleId = suppleId;
            this.face = face;
            // Starts empty, so getText returns an empty string rather than null until setText is
            // called.
            this.text = "";
        }

        public int getNo() {
            return no;
        }

        public int getCharaId() {
            return charaId;
        }

        public int getSuppleId() {
            return suppleId;
        }

        public Characters.Face getFace() {
            return face;
        }

        /**
         * Replaces the text held on the shared constant for every caller. The argument is stored
         * as given, so passing null makes getText return null afterwards.
         */
        public void setText(String text) {
            this.text = text;
        }

        /**
         * Returns whatever the most recent setText stored on this constant, or the empty string
         * set by the constructor if setText was never called.
         */
        public String getText() {
            return text;
        }

        /**
         * 音声ファイル名を返します。
         * @return 音声ファイル名(例:8_029)
         */
        public String voiceFileName() {
            // Writes the character ID unpadded and the voice number zero-padded to at least three
            // digits: Kazuma29 gives "8_029" and Hikari160 gives "9_160". No extension is added,
            // which is the form getVoiceByFileName parses back to a constant with the same
            // character ID and voice number.
            return String.format("%d_%03d", getCharaId(), getNo());
        }
    }
}
