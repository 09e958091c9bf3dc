/*
 * Talks to a contact CPU card through a CpuCardDriver by building ISO 7816 APDUs, and returns the
 * card's fields as MeterResult values. Each public read first sends a SELECT, then issues READ
 * BINARY at a fixed byte offset and turns the bytes into ASCII, BCD text or raw data.
 * writeChargePrepaid sends a buffer to the card in UPDATE BINARY chunks. All APDU helpers share
 * the mutable tx_data, result and status fields across calls. readVendor fills card_uid and sets
 * protocol, and readIdentifier and readMeterFeedback depend on both, so readVendor has to run
 * first.
 */
package com.dralaria.zaltevex_libs;

import com.zaltevex.pos.card.cpu.CpuCardDriver;
import com.zaltevex.pos.card.cpu.entity.ApduRequest;
import com.zaltevex.pos.card.cpu.entity.ApduResponse;
import com.zaltevex.utilities.vendor.UtilitiesStatus;

import java.nio.charset.Charset;
import java.util.Arrays;

import meterlib.card.vendor.cpu.api.MeterResult;
import meterlib.data.card.SectorBuffer;

import static com.zaltevex.utilities.vendor.UtilitiesStatus.SUCCESSFUL;

public class GpiImplementer {
    public static char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    private static int timeout = 1000;
    public static String version = "0.09";
    public byte[] MFeedBack;
    public Protocol protocol;
    public byte[] VendorIdentifier;
    public byte[] identifier;
    public byte MFRC522_DATA_BLOCK_LEN = 16;
    public byte SIGNATURE_SIZE_IN_BITS = 2;
    public byte SIGNATURE_MASK;
    public byte TYPE_CARD_MASK;
    /**
     * tx_data holds the APDU being built, one int per byte. The ISO7816 helpers replace it with a
     * new array for each command.
     */
    public int[] tx_data;
    public byte[] rx_data;
    public byte tx_size;
    public byte rx_size;
    public byte result;
    public byte[] card_uid;
    public byte[] start_card_uid;
    public byte[] authentication_block;
    public byte[] signature_check_Block;
    public byte[] AES_key;
    public byte[] block_buffer;
    public int uniqueIdLength;
    public int type_of_card;
    /**
     * status holds the outcome of the last helper call, and each public method overwrites it.
     */
    public UtilitiesStatus status;
    /**
     * sector0 receives the UID and the vendor label in readVendor.
     */
    public SectorBuffer sector0;
    private CpuCardDriver cpuApduDriver;
    
    public GpiImplementer(CpuCardDriver cpuApduDriver) {
        // SIGNATURE_MASK becomes (1 << 2) - 1 = 3, the low two bits. TYPE_CARD_MASK becomes 15 <<
        // 2 = 60 (0x3C), the four bits just above them.
        this.SIGNATURE_MASK = (byte)((1 << this.SIGNATURE_SIZE_IN_BITS) - 1);
        this.TYPE_CARD_MASK = (byte)(15 << this.SIGNATURE_SIZE_IN_BITS);
        // uniqueIdLength is the number of bytes check_card_UID compares, and it matches the
        // 10-byte start_card_uid.
        this.uniqueIdLength = 10;
        this.type_of_card = 3;
        this.sector0 = new SectorBuffer();
        this.cpuApduDriver = cpuApduDriver;
        this.tx_data = new int[100];
        this.rx_data = new byte[100];
        this.card_uid = new byte[16];
        this.start_card_uid = new byte[10];
        this.block_buffer = new byte[16];
        this.AES_key = new byte[16];
        this.authentication_block = new byte[16];
        this.signature_check_Block = new byte[16];
    }
    
    /**
     * Widens a signed byte to the range 0..255. For example, (byte)0xF0 is -16 and becomes 240.
     */
    private int ByteToInt(byte c) {
        int s = c;
        if (s < 0) {
            s += 256;
        }
        return s;
    }
    
    /**
     * Maps an int array laid out as CLA, INS, P1, P2, fifth value, data onto an ApduRequest. The
     * fifth value goes to Le, and any elements from index 5 on become the data field, with Lc set
     * to their count. Each int is cut to its low byte.
     */
    private ApduRequest GenerateRequest(int[] cpuAppData) {
        ApduRequest apduRequest = new ApduRequest();
        apduRequest.setCla((byte)cpuAppData[0]);
        apduRequest.setIns((byte)cpuAppData[1]);
        apduRequest.setP1((byte)cpuAppData[2]);
        apduRequest.setP2((byte)cpuAppData[3]);
        apduRequest.setLe((byte)cpuAppData[4]);
        int j;
        byte[] payload;
        int i;
        if (cpuAppData.length > 5) {
            payload = new byte[cpuAppData.length - 5];
            j = 0;
            
            for(i = 5; i < cpuAppData.length; ++i) {
                payload[j] = (byte)cpuAppData[i];
                ++j;
            }

            apduRequest.setData(payload);
            apduRequest.setLc(payload.length);
        } else {
            apduRequest.setLc(0);
        }

        // Read and select requests get a 60-second timeout, while GenerateWriteRequest sets none.
        apduRequest.setTimeout(60000);
        return apduRequest;
    }
    
    /**
     * Uses the same layout as GenerateRequest, but the fifth value is taken as Lc. When data
     * follows, the data length overwrites it, and no Le or timeout is set.
     */
    private ApduRequest GenerateWriteRequest(int[] apduData) {
        ApduRequest apduRequest = new ApduRequest();
        apduRequest.setCla((byte)apduData[0]);
        apduRequest.setIns((byte)apduData[1]);
        apduRequest.setP1((byte)apduData[2]);
        apduRequest.setP2((byte)apduData[3]);
        apduRequest.setLc((byte)apduData[4]);
        int j;
        byte[] dataArr;
        int i;
        if (apduData.length > 5) {
            dataArr = new byte[apduData.length - 5];
            j = 0;
            
            for(i = 5; i < apduData.length; ++i) {
                dataArr[j] = (byte)apduData[i];
                ++j;
            }

            apduRequest.setData(dataArr);
            apduRequest.setLc(dataArr.length);
        } else {
            apduRequest.setLc(0);
        }
        return apduRequest;
    }

    /**
     * Parses two hex digits per byte, high digit first, so "1A0F" gives {0x1A, 0x0F}. The string
     * length must be even.
     */
    public static byte[] HexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        int i = 0;

        while(i < len) {
            data[i / 2] = (byte)((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
            i += 2;
        }

        return data;
    }
    
    /**
     * Sends READ BINARY (INS 0xB0) and splits page into P1 (high byte) and P2 (low byte), so
     * 0x0140 gives P1 0x01 and P2 0x40; bytes becomes Le.
     */
    private UtilitiesStatus ISO7816_ReadBinary(int page, int bytes, byte[] dst_buffer, int dst_offset) {
        this.reset_data();
        this.tx_data = new int[5];
        this.tx_data[0] = 0;
        this.tx_data[1] = 176;
        this.tx_data[2] = page >> 8;
        this.tx_data[3] = page & 255;
        this.tx_data[4] = bytes;
        this.tx_size = 5;
        ApduRequest apduRequest = this.GenerateRequest(this.tx_data);
        ApduResponse response = this.cpuApduDriver.transmitApdu(apduRequest);
        // Success here needs only a driver status of 0 and a response that carries data; SW1/SW2
        // are not consulted for reads.
        this.result = (byte)response.getStatus();
        if (this.result == 0) {
            if (response.getDataLength() > 0) {
                byte[] responseApdu = response.getData();
                if (responseApdu.length > 0) {
                    // Copies getDataLength() bytes, so dst_buffer needs that much room after
                    // dst_offset.
                    System.arraycopy(responseApdu, 0, dst_buffer, dst_offset, response.getDataLength());

                    return UtilitiesStatus.SUCCESSFUL;
                }

                return UtilitiesStatus.READ_VENDOR_ERROR;
            }

            return UtilitiesStatus.CARD_APDU_ERROR;
        } else {
            return UtilitiesStatus.CARD_APDU_ERROR;
        }
    }

    /**
     * Sends SELECT (INS 0xA4, P1 = P2 = 0) with a two-byte file identifier taken from FileId[0]
     * and FileId[1]. Success needs a driver status of 0 and status word 90 00.
     */
    private UtilitiesStatus ISO7816_SelectFile(byte[] FileId) {
        this.reset_data();
        // (byte)0xa4 is -92 as an int, and the byte cast in GenerateRequest turns it back into
        // 0xA4.
        this.tx_data = new int[]{
                0, (byte) 0xa4, 0, 0, 2, FileId[0], FileId[1]
        };
        this.tx_size = 7;
        ApduRequest apduRequest = this.GenerateRequest(this.tx_data);
        ApduResponse response = this.cpuApduDriver.transmitApdu(apduRequest);
        this.result = (byte)response.getStatus();
        if (this.result == 0) {
            if ((response.getSwa() & 255) == 144 && (response.getSwb() & 255) == 0) {
                return UtilitiesStatus.SUCCESSFUL;
            } else {
                return UtilitiesStatus.CARD_APDU_ERROR;
            }
        } else {
            return UtilitiesStatus.CARD_APDU_ERROR;
        }
    }
    
    /**
     * Sends UPDATE BINARY (INS 0xD6) with bytes bytes at card offset page. page also indexes
     * buffer, so the card offset and the source position are the same.
     */
    private UtilitiesStatus ISO7816_WriteBinary(int page, int bytes, byte[] buffer) {
        this.reset_data();
        int MAX = bytes + 5;
        this.tx_data = new int[MAX];
        this.tx_data[0] = 0;
        this.tx_data[1] = 214;
        this.tx_data[2] = page >> 8;
        this.tx_data[3] = page & 255;
        this.tx_data[4] = bytes;
        int iIndex = 5;

        // Copies until the APDU is full or buffer runs out. If buffer ends first, the rest of
        // tx_data stays 0 and is still sent, because the data length comes from the size of
        // tx_data.
        while(iIndex < this.tx_data.length && page < buffer.length) {
            this.tx_data[iIndex] = buffer[page];
            ++page;
            ++iIndex;
        }

        // tx_size keeps only the low 8 bits, so a 300-byte write (305 in total) would be stored as
        // 49.
        this.tx_size = (byte)(MAX & 255);
        ApduRequest apduRequest = this.GenerateWriteRequest(this.tx_data);
        ApduResponse response = this.cpuApduDriver.transmitApdu(apduRequest);
        this.result = (byte)response.getStatus();
        if (this.result == 0) {
            // Unlike reads, writes also require status word 90 00.
            if ((response.getSwa() & 255) != 144 || (response.getSwb() & 255) != 0) {
                return UtilitiesStatus.CARD_APDU_ERROR;
            }

            return UtilitiesStatus.SUCCESSFUL;
        } else {
            return UtilitiesStatus.CARD_APDU_ERROR;
        }
    }

    /**
     * Gives two uppercase hex digits per byte, so {0x0F, 0xA0} gives "0FA0".
     */
    private String ToHexString(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        
        for(int j = 0; j < bytes.length; ++j) {
            int v = this.ByteToInt(bytes[j]);
            hexChars[j * 2] = hexDigits[v >> 4];
            hexChars[j * 2 + 1] = hexDigits[v & 15];
        }

        return new String(hexChars);
    }
    
    /**
     * Returns 1 when the first uniqueIdLength (10) bytes of start_card_uid and card_uid match, and
     * 0 at the first byte that differs.
     */
    private byte check_card_UID() {
        for(byte i = 0; i < this.uniqueIdLength; ++i) {
            if (this.start_card_uid[i] != this.card_uid[i]) {
                return 0;
            }
        }

        return 1;
    }
    
    /**
     * Decodes as US-ASCII and removes every NUL, so zero-padded fields shrink: {'A','B',0,0} gives
     * "AB".
     */
    private String getASCIIString(byte[] data) {
        return new String(data, Charset.forName("US-ASCII")).replaceAll("\0", "");
    }
    
    /**
     * Reads one 16-byte block at offset block number times 16. For example, block 3 reads card
     * bytes 48..63 into buffer[0..15].
     */
    private UtilitiesStatus get_card_block(byte local_block_number, byte[] buffer) {
        this.status = SUCCESSFUL;
        this.type_of_card = 3;
        this.status = this.ISO7816_ReadBinary(local_block_number * this.MFRC522_DATA_BLOCK_LEN, this.MFRC522_DATA_BLOCK_LEN, buffer, 0);
        return this.status;
    }
    
    /**
     * Returns true only when the select and a one-byte read at offset 48 both succeed and that
     * byte equals 1.
     */
    private boolean isPutOnMeter() {
        this.status = this.ISO7816_SelectFile(new byte[]{});
        if (this.status != SUCCESSFUL) {
            return false;
        } else {
            byte[] cardCompletion = new byte[1];
            this.status = this.ISO7816_ReadBinary(48, 1, cardCompletion, 0);
            return this.status == SUCCESSFUL && cardCompletion[0] == 1;
        }
    }
    
    /**
     * Clears whatever tx_data and rx_data hold now, along with the size and result fields. Each
     * ISO7816 helper then assigns a new tx_data of the exact APDU length.
     */
    private void reset_data() {
        Arrays.fill(this.tx_data, 0);
        Arrays.fill(this.rx_data, (byte)0);
        this.tx_size = 0;
        this.rx_size = 0;
        this.result = 0;
    }

    /**
     * Returns the 16 bytes in card_uid as text, with status always SUCCESSFUL. readVendor loads
     * card_uid; before that it holds only zeros, which getASCIIString turns into an empty string.
     */
    public MeterResult ReadIdentifierPrepaid() {
        this.status = SUCCESSFUL;
        this.identifier = new byte[16];
        System.arraycopy(this.card_uid, 0, this.identifier, 0, 16);
        MeterResult result = new MeterResult();
        result.setStatus(this.status);
        result.setMessage(this.getASCIIString(this.identifier));
        return result;
    }

    /**
     * Reads 15 bytes at offset 7 as ASCII. A failed select maps to CARD_UNINITIALIZED, and a
     * failed read maps to READ_CLIENT_IDENTIFIER_ERROR.
     */
    public MeterResult readClientIdentifier() {
        MeterResult result = new MeterResult();
        this.status = ISO7816_SelectFile(new byte[]{});
        if (this.status != SUCCESSFUL) {
        	result.setMessage(null);
        	result.setStatus(UtilitiesStatus.CARD_UNINITIALIZED);
            return result;
        }
        byte[] clientId = new byte[15];
        this.status = ISO7816_ReadBinary(7, 15, clientId, 0);
        if (this.status == SUCCESSFUL) {
	        result.setMessage(this.getASCIIString(clientId));
	        result.setStatus(this.status);
	        return result;
        }
        result.setMessage(null);
    	result.setStatus(UtilitiesStatus.READ_CLIENT_IDENTIFIER_ERROR);
        return result;
    }

    public MeterResult readCompanyIdentifier() {
        MeterResult result = new MeterResult();
        this.status = ISO7816_SelectFile(new byte[]{});
        if (this.status != SUCCESSFUL) {
        	result.setMessage(null);
        	result.setStatus(UtilitiesStatus.CARD_UNINITIALIZED);
            return result;
        }

        // Only 4 bytes at offset 0x26 (38) are read into this 15-byte buffer. getASCIIString
        // strips the 11 untouched zero bytes, so the message has at most 4 characters.
        byte[] companyId = new byte[15];
        this.status = ISO7816_ReadBinary(0x26, 0x04, companyId, 0);

        if (this.status == SUCCESSFUL) {
	        result.setMessage(this.getASCIIString(companyId));
	        result.setStatus(this.status);
	        return result;

        }
        result.setMessage(null);
    	result.setStatus(UtilitiesStatus.READ_COMPANY_IDENTIFIER);
        return result;
    }
    
    public MeterResult readIdentifier() {
    	return ReadIdentifierPrepaid();
    }

    /**
     * Feedback is read only after readVendor has set protocol to Prepaid. Otherwise, including
     * while protocol is still null, the result carries READ_IDENTIFIER_ERROR.
     */
    public MeterResult readMeterFeedback() {
        MeterResult result = new MeterResult();
    	if (protocol == Protocol.Prepaid) {
    		result =this.readMeterFeedbackPrepaid();
    	}else {
    		result.setStatus(UtilitiesStatus.READ_IDENTIFIER_ERROR);
    		result.setMessage(UtilitiesStatus.READ_IDENTIFIER_ERROR.toString());
    	}
    	return result ;
    }
    public MeterResult readMeterFeedbackPrepaid() {
        MeterResult result = new MeterResult();
        this.status = ISO7816_SelectFile(new byte[]{});
        if (this.status != SUCCESSFUL) {
        	result.setMessage(null);
        	result.setStatus(UtilitiesStatus.CARD_UNINITIALIZED);
            return result;
        }
        int iCycleCounter = 0; 
        // Fetches 1473 bytes in 64-byte chunks, with card offset equal to buffer offset. 23 full
        // chunks cover bytes 0..1471, and the last chunk is cut to 1 byte at offset 1472.
        byte[] tempMFeedBack = new byte[1473];
        while(iCycleCounter < tempMFeedBack.length) {
        	
        	int addr_bit = iCycleCounter ; //ADDRESSE
        	int bytes_bit = 64;
        	if (addr_bit+bytes_bit>tempMFeedBack.length) {
        		bytes_bit=tempMFeedBack.length-addr_bit;
        	}
        	this.status = ISO7816_ReadBinary(addr_bit, bytes_bit, tempMFeedBack, iCycleCounter);
        	// The first failed chunk ends the whole read, and the bytes read so far are discarded.
        	if (this.status != SUCCESSFUL) {
            	result = new MeterResult();
            	result.setStatus(UtilitiesStatus.READ_METER_FEEDBACK_ERROR);
            	result.setMessage(UtilitiesStatus.READ_METER_FEEDBACK_ERROR.toString());
                return result;
            }
        	iCycleCounter += bytes_bit;
        }
        result.setStatus(UtilitiesStatus.SUCCESSFUL);
        // The raw bytes go in data, and no message is set on success.
        result.setData(tempMFeedBack);
        return result;
        
    }

    /**
     * Reads 4 bytes at offset 3 and hands them to Convert's bcdToStr to build the message.
     */
    public MeterResult readMeterIdentifier() {
        MeterResult result = new MeterResult();
        this.status = ISO7816_SelectFile(new byte[]{});
        if (this.status != SUCCESSFUL) {
        	result.setMessage(null);
        	result.setStatus(UtilitiesStatus.CARD_UNINITIALIZED);
            return result;
        }
        byte[] meterId = new byte[4];
        this.status = ISO7816_ReadBinary(0x03, 0x04, meterId, 0);
        if (this.status == SUCCESSFUL) {
	        result.setMessage(Convert.getInstance().bcdToStr(meterId));
	        result.setStatus(this.status);
	        return result;
        }
        result.setMessage(null);
    	result.setStatus(UtilitiesStatus.READ_METER_IDENTIFIER_ERROR);
        return result;
        
    }

    /**
     * Reads 4 ASCII bytes at offset 0x2A (42).
     */
    public MeterResult readSectorIdentifier() {
        MeterResult result = new MeterResult();
        this.status = ISO7816_SelectFile(new byte[]{});
        if (this.status != SUCCESSFUL) {
        	result.setMessage(null);
        	result.setStatus(UtilitiesStatus.CARD_UNINITIALIZED);
            return result;
        }
        byte[] sectorId = new byte[4];
        this.status = ISO7816_ReadBinary(0x2A, 0x04, sectorId, 0);
        if (this.status == SUCCESSFUL) {
	        result.setMessage(this.getASCIIString(sectorId));
	        result.setStatus(this.status);
	        return result;

        }
        result.setMessage(null);
    	result.setStatus(UtilitiesStatus.READ_SECTOR_IDENTIFIER_ERROR);
        return result;



    }

    /**
     * Clears both UID buffers, selects, reads 16 UID bytes at offset 0x16 (22), and then records a
     * fixed vendor label and sets the protocol to Prepaid.
     */
    public MeterResult readVendor() {
		Arrays.fill(this.card_uid, (byte) 0);
		Arrays.fill(this.start_card_uid, (byte) 0);
	  	MeterResult result;

        this.status = ISO7816_SelectFile(new byte[]{});
        if (this.status == SUCCESSFUL) {

            byte[] uid = new byte[16];
            this.status = ISO7816_ReadBinary(0x16, 16, uid, 0);
            if (this.status == SUCCESSFUL) {
                System.arraycopy(uid, 0, this.sector0.uid, 0, 16);
                // card_uid now refers to the same array as sector0.uid, so the clearing at the top
                // of the next call also clears sector0.uid.
                this.card_uid = this.sector0.uid;
            }

            if (this.status == SUCCESSFUL) {
                this.sector0.vendor[0] = 'G';
                this.sector0.vendor[1] = 'P';
                this.sector0.vendor[2] = 'I';
                this.sector0.vendor[3] = '-';
                this.sector0.vendor[4] = 'C';
                this.sector0.vendor[5] = 'A';
                this.sector0.vendor[6] = 'R';
                this.sector0.vendor[7] = 'D';
                this.VendorIdentifier = new byte[8];
                System.arraycopy(this.sector0.vendor, 0, this.VendorIdentifier, 0, 8);
                this.protocol = Protocol.Prepaid;
                result = new MeterResult();
                result.setStatus(this.status);
                result.setMessage("");

            } else {
            	result = new MeterResult();
            	result.setStatus(UtilitiesStatus.READ_VENDOR_ERROR);
            	result.setMessage(UtilitiesStatus.READ_VENDOR_ERROR.toString());
            }
        } else {

            // A failed select passes its own status through, with that status's name as the
            // message.
            result = new MeterResult();
            result.setStatus(this.status);
            result.setMessage(this.status.toString());
        }

      return result ;
    }

	public UtilitiesStatus writeCharge(final byte[] chargeData) {
		return writeChargePrepaid(chargeData);
	}
	/**
	 * Writes chargeData to the card from offset 0 in 64-byte chunks, so 150 bytes go as 64 at 0,
	 * 64 at 64 and 22 at 128. An empty array skips the loop and returns SUCCESSFUL after the
	 * select alone. Any failed select or chunk returns WRITING_CHARGE_ERROR, and chunks written
	 * before it stay on the card.
	 */
	public UtilitiesStatus writeChargePrepaid(byte[] chargeData) {
        if (ISO7816_SelectFile(new byte[]{}) != SUCCESSFUL) {
            return UtilitiesStatus.WRITING_CHARGE_ERROR;
        }
        int iCycleCounter = 0; 
        while(iCycleCounter < chargeData.length) {
        	int addr_bit = iCycleCounter ; //ADDRESSE
        	int bytes_bit = 64;
        	if (addr_bit+bytes_bit>chargeData.length) {
        		bytes_bit=chargeData.length-addr_bit;
        	}
        	if (ISO7816_WriteBinary(addr_bit, bytes_bit, chargeData) != SUCCESSFUL) {
        		return UtilitiesStatus.WRITING_CHARGE_ERROR;
            }
        	iCycleCounter += bytes_bit;
        }
		return UtilitiesStatus.SUCCESSFUL;
	}
}
