/*
 * Pairs fixed int arrays with int constants that give positions within those arrays, so callers
 * can write array[index] rather than a bare number. Nothing links an index constant to its array
 * except its name. Its value must be kept equal, by hand, to the position of the intended entry.
 * The index constants are compile-time constants and are copied into callers when they compile,
 * but the arrays are read at run time. A change that shifts positions therefore needs both the
 * matching constants and their users rebuilt.
 */
package app.resources.ids;

/**
 * Styleable resource indices
 */
@SuppressWarnings("unused")
public final class StyleableIds
{

	// Each index constant is a position in the attribute array named before "Index"
	public static final int styleableOneIndex0 = 0, styleableOneIndex1 = 1, styleableOneIndex2 = 2;
	/**
	 * Every index falls inside its array's length. For example, styleableOneIndex26 is the last
	 * slot of the 27-entry styleableOne.
	 */
	public static final int styleableOneIndex3 = 3, styleableOneIndex6 = 6, styleableOneIndex7 = 7;
	/**
	 * Positions 4, 5, 9, 14, 16, 17, 19, 21 and 22 of styleableOne have no constant but still
	 * occupy slots, so the named indices skip those numbers.
	 */
	public static final int styleableOneIndex8 = 8, styleableOneIndex10 = 10, styleableOneIndex11 = 11;
	public static final int styleableOneIndex12 = 12, styleableOneIndex13 = 13, styleableOneIndex15 = 15;
	public static final int styleableOneIndex18 = 18, styleableOneIndex20 = 20, styleableOneIndex23 = 23;
	public static final int styleableOneIndex24 = 24, styleableOneIndex25 = 25, styleableOneIndex26 = 26;
	/**
	 * styleableTwoIndex0 and styleableThreeIndex0 are both 0 and equal in value, but each names a
	 * slot only in its own array.
	 */
	public static final int styleableTwoIndex0 = 0;
	public static final int styleableThreeIndex0 = 0;
	public static final int styleableFiveIndex0 = 0, styleableFiveIndex1 = 1, styleableFiveIndex2 = 2;
	public static final int styleableFiveIndex3 = 3, styleableFiveIndex4 = 4, styleableFiveIndex5 = 5;
	public static final int styleableSixIndex0 = 0, styleableSixIndex1 = 1;
	public static final int styleableSevenIndex0 = 0, styleableSevenIndex1 = 1, styleableSevenIndex2 = 2;
	public static final int styleableSevenIndex3 = 3, styleableSevenIndex4 = 4, styleableSevenIndex5 = 5;
	public static final int styleableEightIndex0 = 0, styleableEightIndex1 = 1;
	public static final int styleableTenIndex0 = 0, styleableTenIndex1 = 1, styleableTenIndex2 = 2;
	public static final int styleableTenIndex3 = 3, styleableTenIndex4 = 4, styleableTenIndex5 = 5;
	public static final int styleableTenIndex6 = 6, styleableTenIndex7 = 7, styleableTenIndex8 = 8;
	/**
	 * Only positions 0 and 3 of the four-entry styleableEleven are named;
	 * styleableEleven[styleableElevenIndex3] reads 16843137.
	 */
	public static final int styleableElevenIndex0 = 0, styleableElevenIndex3 = 3;
	public static final int styleableTwelveIndex0 = 0, styleableTwelveIndex1 = 1;
	public static final int styleableThirteenIndex0 = 0, styleableThirteenIndex1 = 1, styleableThirteenIndex2 = 2;
	public static final int styleableThirteenIndex3 = 3, styleableThirteenIndex4 = 4, styleableThirteenIndex5 = 5;
	public static final int styleableFourteenIndex0 = 0, styleableFourteenIndex1 = 1, styleableFourteenIndex2 = 2;
	public static final int styleableFourteenIndex3 = 3, styleableFourteenIndex4 = 4, styleableFourteenIndex5 = 5;
	public static final int styleableFourteenIndex6 = 6, styleableFourteenIndex7 = 7, styleableFourteenIndex8 = 8;
	public static final int styleableFourteenIndex9 = 9, styleableFourteenIndex10 = 10, styleableFourteenIndex11 = 11;
	public static final int styleableFourteenIndex12 = 12, styleableFourteenIndex13 = 13, styleableFourteenIndex14 = 14;
	public static final int styleableFourteenIndex15 = 15, styleableFourteenIndex16 = 16;
	/**
	 * styleableFifteen has eight entries at positions 0 to 7, and only 1, 5 and 7 are named; index
	 * 7 picks its last entry, 2130903176.
	 */
	public static final int styleableFifteenIndex1 = 1, styleableFifteenIndex5 = 5, styleableFifteenIndex7 = 7;
	public static final int styleableSixteenIndex0 = 0, styleableSixteenIndex1 = 1;
	public static final int styleableEighteenIndex0 = 0, styleableEighteenIndex1 = 1, styleableEighteenIndex2 = 2;
	public static final int styleableEighteenIndex3 = 3, styleableEighteenIndex4 = 4, styleableEighteenIndex5 = 5;
	public static final int styleableEighteenIndex6 = 6, styleableEighteenIndex7 = 7, styleableEighteenIndex8 = 8;
	public static final int styleableEighteenIndex9 = 9, styleableEighteenIndex10 = 10, styleableEighteenIndex11 = 11;
	public static final int styleableEighteenIndex12 = 12, styleableEighteenIndex13 = 13, styleableEighteenIndex14 = 14;
	public static final int styleableEighteenIndex15 = 15, styleableEighteenIndex16 = 16;
	/**
	 * styleableNineteen has eleven entries, of which positions 2, 5, 6 and 8 have no constant;
	 * index 10 reads its last value, 2130903198.
	 */
	public static final int styleableNineteenIndex0 = 0, styleableNineteenIndex1 = 1, styleableNineteenIndex3 = 3;
	public static final int styleableNineteenIndex4 = 4, styleableNineteenIndex7 = 7, styleableNineteenIndex9 = 9;
	public static final int styleableNineteenIndex10 = 10;
	public static final int styleableTwentyIndex0 = 0, styleableTwentyIndex1 = 1, styleableTwentyIndex2 = 2;
	public static final int styleableTwentyIndex3 = 3, styleableTwentyIndex4 = 4, styleableTwentyIndex5 = 5;
	public static final int styleableTwentyIndex6 = 6, styleableTwentyIndex7 = 7, styleableTwentyIndex8 = 8;
	public static final int styleableTwentyIndex9 = 9;
	public static final int styleableTwentyOneIndex0 = 0, styleableTwentyOneIndex1 = 1, styleableTwentyOneIndex2 = 2;
	public static final int styleableTwentyOneIndex3 = 3, styleableTwentyOneIndex4 = 4;
	/**
	 * Only positions 0, 1, 74 and 97 to 106 of the 107-entry styleableTwentyTwo are named.
	 */
	public static final int styleableTwentyTwoIndex0 = 0, styleableTwentyTwoIndex1 = 1, styleableTwentyTwoIndex74 = 74;
	public static final int styleableTwentyTwoIndex97 = 97, styleableTwentyTwoIndex98 = 98, styleableTwentyTwoIndex99 = 99;
	public static final int styleableTwentyTwoIndex100 = 100, styleableTwentyTwoIndex101 = 101;
	public static final int styleableTwentyTwoIndex102 = 102, styleableTwentyTwoIndex103 = 103;
	public static final int styleableTwentyTwoIndex104 = 104, styleableTwentyTwoIndex105 = 105;
	public static final int styleableTwentyTwoIndex106 = 106;
	public static final int styleableTwentyThreeIndex0 = 0, styleableTwentyThreeIndex2 = 2, styleableTwentyThreeIndex3 = 3;
	public static final int styleableTwentyThreeIndex4 = 4, styleableTwentyThreeIndex5 = 5, styleableTwentyThreeIndex6 = 6;
	public static final int styleableTwentyThreeIndex7 = 7, styleableTwentyThreeIndex8 = 8, styleableTwentyThreeIndex9 = 9;
	public static final int styleableTwentyThreeIndex10 = 10, styleableTwentyThreeIndex11 = 11;
	public static final int styleableTwentyThreeIndex12 = 12, styleableTwentyThreeIndex13 = 13;
	public static final int styleableTwentyThreeIndex14 = 14, styleableTwentyThreeIndex15 = 15;
	public static final int styleableTwentyThreeIndex16 = 16, styleableTwentyThreeIndex17 = 17;
	public static final int styleableTwentyThreeIndex18 = 18, styleableTwentyThreeIndex19 = 19;
	public static final int styleableTwentyThreeIndex20 = 20;
	/**
	 * In the seven-entry styleableTwentyFour, indices 0 and 6 are its first and last slots.
	 */
	public static final int styleableTwentyFourIndex0 = 0, styleableTwentyFourIndex6 = 6;
	public static final int styleableTwentyFiveIndex0 = 0, styleableTwentyFiveIndex1 = 1, styleableTwentyFiveIndex2 = 2;

	/**
	 * Each array lists its values in ascending order. An entry inserted anywhere but the end
	 * shifts every later position up by one, so each index constant pointing past it must be
	 * raised to match.
	 */
	public static final int[] styleableOne = new int[]
	{
		2130903079, 2130903080, 2130903081, 2130903110, 2130903111, 2130903112, 2130903113, 2130903114,
		2130903119, 2130903120, 2130903131, 2130903135, 2130903136, 2130903137, 2130903138, 2130903139,
		2130903141, 2130903144, 2130903157, 2130903165, 2130903174, 2130903177, 2130903178, 2130903205,
		2130903207, 2130903225, 2130903232
	};
	/**
	 * Its one value is also the first entry of styleableEleven, so index 0 reads 16842931 in both
	 * arrays.
	 */
	public static final int[] styleableTwo = new int[]
	{
		16842931
	};
	/**
	 * Holds a single entry, read through styleableThreeIndex0.
	 */
	public static final int[] styleableThree = new int[]
	{
		16843071
	};
	/**
	 * Empty and without index constants; any indexed read such as styleableFour[0] throws
	 * ArrayIndexOutOfBoundsException, while a loop over it runs zero times.
	 */
	public static final int[] styleableFour = new int[0];
	/**
	 * Starts with the same two values as styleableOne, but then diverges. Here 2130903207 sits at
	 * position 4, while in styleableOne it sits at 24, so one array's index constants cannot stand
	 * in for the other's.
	 */
	public static final int[] styleableFive = new int[]
	{
		2130903079, 2130903080, 2130903097, 2130903135, 2130903207, 2130903232
	};
	/**
	 * Has two entries, and both positions are named.
	 */
	public static final int[] styleableSix = new int[]
	{
		2130903132, 2130903142
	};
	/**
	 * Has six entries, and positions 0 to 5 all have constants.
	 */
	public static final int[] styleableSeven = new int[]
	{
		16842994, 2130903091, 2130903149, 2130903150, 2130903162, 2130903194
	};
	/**
	 * Its second value, 2130903213, is also the last entry of styleableTwentyOne, where it sits at
	 * index 4 instead of 1.
	 */
	public static final int[] styleableEight = new int[]
	{
		16842804, 2130903213
	};
	/**
	 * Has eight entries but no index constants, so any read of it uses a bare position.
	 */
	public static final int[] styleableNine = new int[]
	{
		2130903084, 2130903100, 2130903124, 2130903133, 2130903161, 2130903196, 2130903223, 2130903235
	};
	/**
	 * Has nine entries, and positions 0 to 8 are all named.
	 */
	public static final int[] styleableTen = new int[]
	{
		16842927, 16842948, 16843046, 16843047, 16843048, 2130903120, 2130903122, 2130903160, 2130903192
	};
	public static final int[] styleableEleven = new int[]
	{
		16842931, 16842996, 16842997, 16843137
	};
	/**
	 * Holds the values found at positions 5 and 6 of styleableNineteen, so styleableTwelveIndex0
	 * reads 16843436 here, while that same value is slot 5 there.
	 */
	public static final int[] styleableTwelve = new int[]
	{
		16843436, 16843437
	};
	/**
	 * Has six entries, all named. Its values 16842766 and 16842960 reappear at positions 1 and 2
	 * of styleableFourteen.
	 */
	public static final int[] styleableThirteen = new int[]
	{
		16842766, 16842960, 16843156, 16843230, 16843231, 16843232
	};
	/**
	 * Has seventeen entries, and positions 0 to 16 all have constants.
	 */
	public static final int[] styleableFourteen = new int[]
	{
		16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
		16843235, 16843236, 16843237, 16843375, 2130903053, 2130903071, 2130903072, 2130903191
	};
	/**
	 * Seven entries share the 1684xxxx range and the last is 2130903176; only three positions are
	 * named.
	 */
	public static final int[] styleableFifteen = new int[]
	{
		16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903176
	};
	/**
	 * Its first value, 16843126, is also position 3 of styleableNineteen; both of its positions
	 * are named.
	 */
	public static final int[] styleableSixteen = new int[]
	{
		16843126, 2130903166
	};
	/**
	 * Holds one entry with no index constant, so it is read as styleableSeventeen[0].
	 */
	public static final int[] styleableSeventeen = new int[]
	{
		2130903202
	};
	/**
	 * Has seventeen entries, all named; styleableEighteenIndex16 reads the last one, 2130903237.
	 */
	public static final int[] styleableEighteen = new int[]
	{
		16842970, 16843039, 16843296, 16843364, 2130903096, 2130903109, 2130903115, 2130903134,
		2130903140, 2130903145, 2130903180, 2130903181, 2130903186, 2130903187, 2130903204, 2130903208,
		2130903237
	};
	/**
	 * The first seven values come before the four larger ones, following the ascending order.
	 */
	public static final int[] styleableNineteen = new int[]
	{
		16842927, 16842964, 16843125, 16843126, 16843362, 16843436, 16843437, 2130903118, 2130903173,
		2130903179, 2130903198
	};
	/**
	 * Has ten entries, and positions 0 to 9 all have constants.
	 */
	public static final int[] styleableTwenty = new int[]
	{
		16843044, 16843045, 16843074, 2130903193, 2130903200, 2130903209, 2130903210, 2130903212,
		2130903224, 2130903236
	};
	/**
	 * Has five entries, all named; the first four values are consecutive.
	 */
	public static final int[] styleableTwentyOne = new int[]
	{
		16842901, 16842902, 16842903, 16842904, 2130903213
	};
	/**
	 * Index 74 reads 2130903169. Indices 97 to 106 are the last ten entries, running 2130903238
	 * through 2130903247 one apart.
	 */
	public static final int[] styleableTwentyTwo = new int[]
	{
		16842839, 16842926, 2130903040, 2130903041, 2130903042, 2130903043, 2130903044, 2130903045,
		2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903054,
		2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062,
		2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070,
		2130903073, 2130903074, 2130903075, 2130903076, 2130903077, 2130903078, 2130903085, 2130903086,
		2130903087, 2130903088, 2130903089, 2130903090, 2130903092, 2130903093, 2130903094, 2130903095,
		2130903101, 2130903102, 2130903103, 2130903104, 2130903105, 2130903106, 2130903107, 2130903108,
		2130903116, 2130903117, 2130903121, 2130903123, 2130903126, 2130903127, 2130903128, 2130903129,
		2130903130, 2130903137, 2130903147, 2130903148, 2130903151, 2130903152, 2130903153, 2130903154,
		2130903155, 2130903156, 2130903169, 2130903170, 2130903171, 2130903172, 2130903175, 2130903182,
		2130903183, 2130903188, 2130903189, 2130903190, 2130903197, 2130903199, 2130903211, 2130903214,
		2130903215, 2130903216, 2130903217, 2130903218, 2130903219, 2130903220, 2130903221, 2130903233,
		2130903234, 2130903238, 2130903239, 2130903240, 2130903241, 2130903242, 2130903243, 2130903244,
		2130903245, 2130903246, 2130903247
	};
	/**
	 * Has twenty-one entries. Only position 1, which holds 16843072, lacks a constant.
	 */
	public static final int[] styleableTwentyThree = new int[]
	{
		16842927, 16843072, 2130903098, 2130903099, 2130903110, 2130903111, 2130903112, 2130903113,
		2130903159, 2130903163, 2130903164, 2130903174, 2130903205, 2130903206, 2130903225, 2130903226,
		2130903227, 2130903228, 2130903229, 2130903230, 2130903231
	};
	/**
	 * Its value 16842970 at position 1 is also the first entry of styleableEighteen.
	 */
	public static final int[] styleableTwentyFour = new int[]
	{
		16842752, 16842970, 2130903082, 2130903083, 2130903167, 2130903168, 2130903222
	};
	/**
	 * Has three entries, and positions 0 to 2 are all named.
	 */
	public static final int[] styleableTwentyFive = new int[]
	{
		16842960, 16842994, 16842995
	};
}
