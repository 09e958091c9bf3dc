/*
 * Searches for a contactless card on the internal PICC reader and reports its serial number as the
 * card number. searchCard starts a countdown timer whose ticks open the reader and try detection
 * through reportCardFound. A found card, a device error or the end of the timer each stop the
 * search through stopSearch, which clears the searching flag, cancels the timer and closes the
 * reader. The searching flag is static, so all instances share it. The constructor initialises the
 * native DESFire library, with this object as its callback, before taking the reader.
 */
package com.zaltevex.pos.driver.pax.a930.card.mifare;

import android.os.CountDownTimer;

import com.example.androiddesfirelib.DesfireApi;
import com.example.androiddesfirelib.DesfireCallBack;
import com.zaltevex.pos.card.CardReader;
import com.zaltevex.pos.card.OnSearchCardCallback;
import com.zaltevex.pos.card.emv.entity.CardInfo;
import com.zaltevex.pos.card.entity.CardSlotType;
import com.zaltevex.pos.card.entity.RfCardType;
import com.zaltevex.pos.card.mifare.DesFireDriver;
import com.zaltevex.pos.card.mifare.entity.ApplicationEntity;
import com.zaltevex.pos.card.mifare.entity.CardProperties;
import com.pax.dal.IDAL;
import com.pax.dal.IPicc;
import com.pax.dal.entity.EDetectMode;
import com.pax.dal.entity.EPiccType;
import com.pax.dal.entity.PiccCardInfo;
import com.pax.dal.exceptions.PiccDevException;

public class PaxA930DesFireDriver implements DesFireDriver, DesfireCallBack
{


	static
	{
		// Runs once when the class loads, before any DesfireApi is created; if the native library
		// cannot be loaded, class initialisation fails.
		System.loadLibrary("AndroidDesfireLib");
	}


	public static final EPiccType PICC_TYPE = EPiccType.INTERNAL;


	public final IPicc picc;
	public final DesfireApi desfireApi;
	public static boolean searching = false;

	public PaxA930DesFireDriver(IDAL dal, CardSlotType cardSlotType)
	{
		if (dal == null)
		{
			throw new IllegalArgumentException("Device engine must not be null");
		}
		desfireApi = new DesfireApi(PaxA930DesFireDriver.this);
		desfireApi.DesfireInit();

		this.picc = dal.getPicc(PICC_TYPE);
	}

	public CountDownTimer searchTimer;


	@Override
	public void searchCard(final OnSearchCardCallback callback, int timeoutSeconds)
	{
		searching = true;
		// The timeout becomes milliseconds with one tick per second, so 30 seconds gives 30000 ms
		// and about 30 detection attempts.
		searchTimer = new CountDownTimer(timeoutSeconds * 1000, 1000)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
				try
				{
					picc.open();
					reportCardFound(callback);
				}
				catch (PiccDevException e)
				{
					e.printStackTrace();
					stopSearch();
					callback.onSearchCardFailure(CardReader.ErrorCode.UNKNOWN_ERROR
							, "Failure: Search card unknown failure");
				}
			}

			@Override
			public void onFinish()
			{
				// The flag keeps a timeout from being reported after a card was already found or
				// the search was stopped.
				if (searching)
				{
					stopSearch();
					callback.onSearchCardFailure(CardReader.ErrorCode.TIMEOUT
							, "Failure: Search card timeout");
				}
			}
		};

		searchTimer.start();

	}

	public static boolean setSearching(boolean searching)
	{
		PaxA930DesFireDriver.searching = searching;
		return searching;
	}


	public final void reportCardFound(OnSearchCardCallback callback)
	{
		PiccCardInfo cardInfo = null;

		try
		{
			cardInfo = detectMCards();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// A null result only means no card on this tick; the timer keeps running and the next tick
		// tries again.
		if (cardInfo == null) return;

		// Stops before the success callback so no further tick can open the reader or report
		// again.
		stopSearch();

		byte[] serialInfo = cardInfo.getSerialInfo();

		String cardNo = "";
		// Each serial byte becomes two uppercase hex digits, so bytes 0x04 and 0xA1 give "04A1".
		for (int i = 0; i < serialInfo.length; i++)
		{
			cardNo += String.format("%02X", serialInfo[i]);
		}

		CardInfo info = new CardInfo();
		info.setCardNo(cardNo);
		info.setCardExistSlot(CardSlotType.RF);
		info.setRfCardType(RfCardType.TYPE_A_CPU);

		callback.onSearchCardSuccess(info);
	}

	@Override
	public void stopSearch()
	{
		try
		{
			setSearching(false);

			if (searchTimer != null) searchTimer.cancel();
			// The reader is closed on every stop, so each tick of a new search has to open it
			// again.
			if (picc != null) picc.close();
		}
		catch (PiccDevException e)
		{
			e.printStackTrace();
		}
	}

	public PiccCardInfo detectMCards()
	{
		PiccCardInfo cardInfo = null;
		// Up to five rounds, each trying the detect modes one after another
		for (int i = 0; i < 5; i++)
		{
			try
			{
				// Each mode is tried only while the earlier ones found nothing, so the first mode
				// that detects a card wins.
				cardInfo = picc.detect(EDetectMode.ISO14443_AB.getDetectMode());
				if (cardInfo == null)
				{
					cardInfo = picc.detect(EDetectMode.EMV_AB.getDetectMode());
				}
				if (cardInfo == null)
				{
					cardInfo = picc.detect(EDetectMode.ONLY_A.getDetectMode());
				}
				if (cardInfo == null)
				{
					cardInfo = picc.detect(EDetectMode.ONLY_B.getDetectMode());
				}
				if (cardInfo == null)
				{
					cardInfo = picc.detect(EDetectMode.ONLY_M.getDetectMode());
				}

				if (cardInfo != null)
				{
					break;
				}

			}
			catch (PiccDevException e)
			{
				e.printStackTrace();
				// A device error ends all rounds at once and returns the null result.
				break;
			}
		}
		return cardInfo;
	}


	@Override
	public int deleteApplication(byte[] appId)
	{
		return 0;
	}


	@Override
	public int[] formatCard()
	{
		return new int[0];
	}

	@Override
	public int createApplication(ApplicationEntity appEntity)
	{
		return 0;
	}

	@Override
	public int selectApplication(byte[] aid)
	{
		return 0;
	}

	@Override
	public CardProperties getCardVersion()
	{
		return null;
	}

	@Override
	public byte[] getFreeMemory()
	{
		return new byte[0];
	}

	@Override
	public byte[] readApplication(byte[] id)
	{
		return new byte[0];
	}



	public int DesfireCallBackPiccCmdExchange(byte[] command, int length, byte[] response, int[] responseLength)
	{
		return 0;
	}

	public int DesfireCallBackGetRamdom(byte[] random)
	{
		return 0;
	}

	@Override
	public byte[] authenticate()
	{
		return new byte[0];
	}


}
