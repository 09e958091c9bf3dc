/*
 * Maps named card regions to block index numbers and holds nothing but int constants, so code that
 * reads or writes a card can address the same blocks by name. A control section spans blocks 4 to
 * 10, and single-purpose blocks 12 to 14 sit just past it. Command data starts at 0x10,
 * user-interface command data at 0x3A, and retrieval data runs from 0x51 to 0xFE. Below 0x80 every
 * index ending in binary 11 is skipped, so 0x3E is followed by 0x40. From 0x80 on, only indexes
 * ending in hex F are skipped. A block's neighbour therefore can't be found by adding one.
 */
package com.dralaria.zaltevex_libs;

/**
 * The interface {@code RFID_Blocks} defines the standard block indexes of the card specifications;<br>
 * and the different parameters saved at each block.
 */
public interface RFID_Blocks {

    /**
     * Control section bounds.
     */
    public final static int
            RFID_CONTROL_SECTION_FIRST_BLOCK = 4,
            RFID_CONTROL_SECTION_LAST_BLOCK = 10;

    /**
     * User Interface Control Block Specifications.
     */
    public final static int
            RFID_UI_COMMAND_DATA_BLOCK_2 = 0x3C,
            RFID_UI_COMMAND_DATA_BLOCK_3 = 0x3D,
            RFID_UI_COMMAND_DATA_BLOCK_4 = 0x3E,
            RFID_UI_COMMAND_DATA_BLOCK_5 = 0x40,
            RFID_UI_COMMAND_DATA_BLOCK_6 = 0x41,
            RFID_UI_COMMAND_DATA_BLOCK_7 = 0x42,
            RFID_UI_COMMAND_DATA_BLOCK_8 = 0x44,
            RFID_UI_COMMAND_DATA_BLOCK_9 = 0x45,
            RFID_UI_COMMAND_DATA_BLOCK_10 = 0x46,
            RFID_UI_COMMAND_DATA_BLOCK_11 = 0x48,
            RFID_UI_COMMAND_DATA_BLOCK_12 = 0x49,
            RFID_UI_COMMAND_DATA_BLOCK_13 = 0x4A,
            RFID_UI_COMMAND_DATA_BLOCK_14 = 0x4C,
            RFID_UI_COMMAND_DATA_BLOCK_15 = 0x4D,
            RFID_UI_COMMAND_DATA_BLOCK_16 = 0x4E;

    /**
     * User Interface Control Block Specifications.
     */
    public final static int RFID_UI_COMMAND_DATA_BLOCK_1 = 0x3A;

    /**
     * Retrieval Data Block Specifications.
     */
    public final static int
            RFID_RETRIEVAL_DATA_BLOCK1 = 0x10,
            RFID_DATA_BLOCK40 = 0x51,
            RFID_DATA_BLOCK41 = 0x52,
            RFID_DATA_BLOCK42 = 0x54,
            RFID_DATA_BLOCK43 = 0x55,
            RFID_DATA_BLOCK44 = 0x56,
            RFID_DATA_BLOCK45 = 0x58,
            RFID_DATA_BLOCK46 = 0x59,
            RFID_DATA_BLOCK47 = 0x5A,
            RFID_DATA_BLOCK48 = 0x5C,
            RFID_DATA_BLOCK49 = 0x5D,
            RFID_DATA_BLOCK50 = 0x5E,
            RFID_DATA_BLOCK51 = 0x60,
            RFID_DATA_BLOCK52 = 0x61,
            RFID_DATA_BLOCK53 = 0x62,
            RFID_DATA_BLOCK54 = 0x64,
            RFID_DATA_BLOCK55 = 0x65,
            RFID_DATA_BLOCK56 = 0x66,
            RFID_DATA_BLOCK57 = 0x68,
            RFID_DATA_BLOCK58 = 0x69,
            RFID_DATA_BLOCK59 = 0x6A,
            RFID_DATA_BLOCK60 = 0x6C,
            RFID_DATA_BLOCK61 = 0x6D,
            RFID_DATA_BLOCK62 = 0x6E,
            RFID_DATA_BLOCK63 = 0X70,
            RFID_DATA_BLOCK64 = 0X71,
            RFID_DATA_BLOCK65 = 0X72,
            RFID_DATA_BLOCK66 = 0X74,
            RFID_DATA_BLOCK67 = 0X75,
            RFID_DATA_BLOCK68 = 0X76,
            RFID_DATA_BLOCK69 = 0X78,
            RFID_DATA_BLOCK70 = 0X79,
            RFID_DATA_BLOCK71 = 0X7A,
            RFID_DATA_BLOCK72 = 0X7C,
            RFID_DATA_BLOCK73 = 0X7D,
            RFID_DATA_BLOCK74 = 0X7E,
            RFID_DATA_BLOCK75 = 0X80,
            RFID_DATA_BLOCK76 = 0X81,
            RFID_DATA_BLOCK77 = 0X82,
            RFID_DATA_BLOCK78 = 0X83,
            RFID_DATA_BLOCK79 = 0X84,
            RFID_DATA_BLOCK80 = 0X85,
            RFID_DATA_BLOCK81 = 0X86,
            RFID_DATA_BLOCK82 = 0X87,
            RFID_DATA_BLOCK83 = 0X88,
            RFID_DATA_BLOCK84 = 0X89,
            RFID_DATA_BLOCK85 = 0X8A,
            RFID_DATA_BLOCK86 = 0X8B,
            RFID_DATA_BLOCK87 = 0X8C,
            RFID_DATA_BLOCK88 = 0X8D,
            RFID_DATA_BLOCK89 = 0X8E,
            RFID_DATA_BLOCK90 = 0X90,
            RFID_DATA_BLOCK91 = 0X91,
            RFID_DATA_BLOCK92 = 0X92,
            RFID_DATA_BLOCK93 = 0X93,
            RFID_DATA_BLOCK94 = 0X94,
            RFID_DATA_BLOCK95 = 0X95,
            RFID_DATA_BLOCK96 = 0X96,
            RFID_DATA_BLOCK97 = 0X97,
            RFID_DATA_BLOCK98 = 0X98,
            RFID_DATA_BLOCK99 = 0X99,
            RFID_DATA_BLOCK100 = 0X9A,
            RFID_DATA_BLOCK101 = 0X9B,
            RFID_DATA_BLOCK102 = 0X9C,
            RFID_DATA_BLOCK103 = 0X9D,
            RFID_DATA_BLOCK104 = 0X9E,
            RFID_DATA_BLOCK105 = 0XA0,
            RFID_DATA_BLOCK106 = 0XA1,
            RFID_DATA_BLOCK107 = 0XA2,
            RFID_DATA_BLOCK108 = 0XA3,
            RFID_DATA_BLOCK109 = 0XA4,
            RFID_DATA_BLOCK110 = 0XA5,
            RFID_DATA_BLOCK111 = 0XA6,
            RFID_DATA_BLOCK112 = 0XA7,
            RFID_DATA_BLOCK113 = 0XA8,
            RFID_DATA_BLOCK114 = 0XA9,
            RFID_DATA_BLOCK115 = 0XAA,
            RFID_DATA_BLOCK116 = 0XAB,
            RFID_DATA_BLOCK117 = 0XAC,
            RFID_DATA_BLOCK118 = 0XAD,
            RFID_DATA_BLOCK119 = 0XAE,
            RFID_DATA_BLOCK120 = 0XB0,
            RFID_DATA_BLOCK121 = 0XB1,
            RFID_DATA_BLOCK122 = 0XB2,
            RFID_DATA_BLOCK123 = 0XB3,
            RFID_DATA_BLOCK124 = 0XB4,
            RFID_DATA_BLOCK125 = 0XB5,
            RFID_DATA_BLOCK126 = 0XB6,
            RFID_DATA_BLOCK127 = 0XB7,
            RFID_DATA_BLOCK128 = 0XB8,
            RFID_DATA_BLOCK129 = 0XB9,
            RFID_DATA_BLOCK130 = 0XBA,
            RFID_DATA_BLOCK131 = 0XBB,
            RFID_DATA_BLOCK132 = 0XBC,
            RFID_DATA_BLOCK0133 = 0XBD,
            RFID_DATA_BLOCK134 = 0XBE,
            RFID_DATA_BLOCK135 = 0XC0,
            RFID_DATA_BLOCK136 = 0XC1,
            RFID_DATA_BLOCK137 = 0XC2,
            RFID_DATA_BLOCK138 = 0XC3,
            RFID_DATA_BLOCK139 = 0XC4,
            RFID_DATA_BLOCK140 = 0XC5,
            RFID_DATA_BLOCK141 = 0XC6,
            RFID_DATA_BLOCK142 = 0XC7,
            RFID_DATA_BLOCK143 = 0XC8,
            RFID_DATA_BLOCK144 = 0XC9,
            RFID_DATA_BLOCK145 = 0XCA,
            RFID_DATA_BLOCK146 = 0XCB,
            RFID_DATA_BLOCK147 = 0XCC,
            RFID_DATA_BLOCK148 = 0XCD,
            RFID_DATA_BLOCK149 = 0XCE,
            RFID_DATA_BLOCK150 = 0XD0,
            RFID_DATA_BLOCK151 = 0XD1,
            RFID_DATA_BLOCK152 = 0XD2,
            RFID_DATA_BLOCK153 = 0XD3,
            RFID_DATA_BLOCK154 = 0XD4,
            RFID_DATA_BLOCK155 = 0XD5,
            RFID_DATA_BLOCK156 = 0XD6,
            RFID_DATA_BLOCK157 = 0XD7,
            RFID_DATA_BLOCK158 = 0XD8,
            RFID_DATA_BLOCK159 = 0XD9,
            RFID_DATA_BLOCK160 = 0XDA,
            RFID_DATA_BLOCK161 = 0XDB,
            RFID_DATA_BLOCK162 = 0XDC,
            RFID_DATA_BLOCK163 = 0XDD,
            RFID_DATA_BLOCK164 = 0XDE,
            RFID_DATA_BLOCK165 = 0XE0,
            RFID_DATA_BLOCK166 = 0XE1,
            RFID_DATA_BLOCK167 = 0XE2,
            RFID_DATA_BLOCK168 = 0XE3,
            RFID_DATA_BLOCK169 = 0XE4,
            RFID_DATA_BLOCK170 = 0XE5,
            RFID_DATA_BLOCK171 = 0XE6,
            RFID_DATA_BLOCK172 = 0XE7,
            RFID_DATA_BLOCK173 = 0XE8,
            RFID_DATA_BLOCK174 = 0XE9,
            RFID_DATA_BLOCK175 = 0XEA,
            RFID_DATA_BLOCK176 = 0XEB,
            RFID_DATA_BLOCK177 = 0XEC,
            RFID_DATA_BLOCK178 = 0XED,
            RFID_DATA_BLOCK179 = 0XEE,
            RFID_DATA_BLOCK180 = 0xF0,
            RFID_DATA_BLOCK181 = 0xF1,
            RFID_DATA_BLOCK182 = 0xF2,
            RFID_DATA_BLOCK183 = 0xF3,
            RFID_DATA_BLOCK184 = 0xF4,
            RFID_DATA_BLOCK185 = 0xF5,
            RFID_DATA_BLOCK186 = 0xF6,
            RFID_DATA_BLOCK187 = 0xF7,
            RFID_DATA_BLOCK188 = 0xF8,
            RFID_DATA_BLOCK189 = 0xF9,
            RFID_DATA_BLOCK190 = 0xFA,
            RFID_DATA_BLOCK191 = 0xFB,
            RFID_DATA_BLOCK192 = 0xFC,
            RFID_DATA_BLOCK193 = 0xFD,
            RFID_DATA_BLOCK194 = 0xFE;

    /**
     * Block 0x50 falls between RFID_UI_COMMAND_DATA_BLOCK_16 (0x4E) and RFID_DATA_BLOCK40 (0x51)
     * but is named apart from both runs. The meter ID is declared as an alias of it, so changing
     * the non-retrieval block moves the meter ID too. Several names share a value, such as
     * RFID_RETRIEVAL_DATA_BLOCK1 and RFID_COMMAND_SECTION_FIRST_BLOCK at 0x10, and a Java switch
     * cannot list two equal constants as cases. The command section's last block below is written
     * in decimal: 78 is 0x4E, the same index as RFID_UI_COMMAND_DATA_BLOCK_16. The command bounds
     * therefore also enclose the user-interface command blocks from 0x3A up.
     */
    public final static int
            RFID_NON_RETRIEVAL_DATA_BLOCK1 = 0x50,
            RFID_PARAM_METER_ID_BLOCK1 = RFID_NON_RETRIEVAL_DATA_BLOCK1;

    /**
     * Command Data Block.
     */
    public final static int
            RFID_COMMAND_SECTION_FIRST_BLOCK = 0x10,
            RFID_COMMAND_SECTION_LAST_BLOCK = 78,
            RFID_COMMAND_DATA_BLOCK_1 = RFID_COMMAND_SECTION_FIRST_BLOCK,
            RFID_COMMAND_DATA_BLOCK_2 = 0x11,
            RFID_COMMAND_DATA_BLOCK_3 = 0x12,
            RFID_COMMAND_DATA_BLOCK_4 = 0x14,
            RFID_COMMAND_DATA_BLOCK_5 = 0x15,
            RFID_COMMAND_DATA_BLOCK_6 = 0x16,
            RFID_COMMAND_DATA_BLOCK_7 = 0x18,
            RFID_COMMAND_DATA_BLOCK_8 = 0x19,
            RFID_COMMAND_DATA_BLOCK_9 = 0x1A,
            RFID_COMMAND_DATA_BLOCK_10 = 0x1C,
            RFID_COMMAND_DATA_BLOCK_11 = 0x1D,
            RFID_COMMAND_DATA_BLOCK_12 = 0x1E,
            RFID_COMMAND_DATA_BLOCK_13 = 0x20,
            RFID_COMMAND_DATA_BLOCK_14 = 0x21,
            RFID_COMMAND_DATA_BLOCK_15 = 0x22,
            RFID_COMMAND_DATA_BLOCK_16 = 0x24,
            RFID_COMMAND_DATA_BLOCK_17 = 0x25,
            RFID_COMMAND_DATA_BLOCK_18 = 0x26,
            RFID_COMMAND_DATA_BLOCK_19 = 0x28,
            RFID_COMMAND_DATA_BLOCK_20 = 0x29,
            RFID_COMMAND_DATA_BLOCK_21 = 0x2A,
            RFID_COMMAND_DATA_BLOCK_22 = 0x2C,
            RFID_COMMAND_DATA_BLOCK_23 = 0x2D,
            RFID_COMMAND_DATA_BLOCK_24 = 0x2E,
            RFID_COMMAND_DATA_BLOCK_25 = 0x30,
            RFID_COMMAND_DATA_BLOCK_26 = 0x31,
            RFID_COMMAND_DATA_BLOCK_27 = 0x32,
            RFID_COMMAND_DATA_BLOCK_28 = 0x34,
            RFID_COMMAND_DATA_BLOCK_29 = 0x34,
            RFID_COMMAND_DATA_BLOCK_30 = 0x35,
            RFID_COMMAND_DATA_BLOCK_31 = 0x36,
            RFID_COMMAND_DATA_BLOCK_32 = 0x38,
            RFID_COMMAND_DATA_BLOCK_33 = 0x39;

    /**
     * Data retrieval configuration.
     */
    public final static int RFID_DATA_RETRIEVAL_CONTROL_BLOCK1 = 6;

    /**
     * Data retrieval configuration.
     */
    public final static int RFID_DATA_RETRIEVAL_CONTROL_BLOCK2 = 8;

    /**
     * User Interface Parameter configuration.
     */
    public final static int RFID_USER_INTERFACE_CONTROL_BLOCK3 = 9;

    /**
     * Control Block Specifications.
     */
    public final static int RFID_ADDITIONAL_DATA_CONTROL_BLOCK = 5;

    /**
     * Data parameter configuration.
     */
    public final static int RFID_DATA_PARAMETER_CONTROL_BLOCK1 = 5;

    /**
     * Reserved Block
     */
    public final static int RFID_RESERVED_BLOCK_2 = 13;

    /**
     * Decimal 10 is the same index as RFID_CONTROL_SECTION_LAST_BLOCK, so this is the last block
     * inside the 4-to-10 control range. The other control-range names here use 4, 5 (shared by two
     * names), 6, 8 and 9. Index 7 has no name in this interface, so code that walks the whole
     * range reads one block it cannot label with these constants.
     */
    public final static int RFID_CONTROL_BLOCK = 10;

    /**
     * Per Sector key Block
     */
    public final static int RFID_AES_KEY_BLOCK = 12;

    /**
     * Block 4 is the same value as RFID_CONTROL_SECTION_FIRST_BLOCK, so a loop from the first to
     * the last control block starts on this authentication block. Changing one of the two numbers
     * without the other separates them. Every field here is a compile-time constant, so the
     * language copies its value into each class that uses it. Those classes keep the old number
     * until they are rebuilt.
     */
    public final static int RFID_AUTHENTICATION_BLOCK = 4;

    /**
     * Block 14 lies after the control section (4 to 10) and before the command section at 0x10,
     * which is 16. It sits next to the AES key block 12 and the reserved block 13. Indexes 11 and
     * 15 get no name, following the same rule that leaves out 0x13, 0x17 and every other index
     * ending in binary 11 below 0x80.
     */
    public final static int RFID_SIGNATURE_CHECK_BLOCK = 14;

}
