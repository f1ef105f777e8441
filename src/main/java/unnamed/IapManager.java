/*
 * Handles Nokia payment callbacks and keeps a persistent unlock flag. The constructor registers
 * this object as the payment listener. On first run it also stores a random user id. It sets
 * GameMIDlet.iap when the stored status equals the code derived from that id. purchaseCompleted
 * writes that code after a matching purchase, so the unlock survives restarts. Both callbacks wait
 * until the listener is registered.
 */
package unnamed;

import com.nokia.payment.NPayListener;
import com.nokia.payment.NPayManager;
import com.nokia.payment.ProductData;
import com.nokia.payment.PurchaseData;
import com.taltavik.platform.GameMIDlet;
import com.taltavik.platform.Logger;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Preferences;

import java.util.Random;

public class IapManager extends StoreFactory implements NPayListener {

   private String successProductId = "success-1";
   private String[] ignoredProductIds = {};
   private static NPayManager payManager;
   private boolean listenerReady = false;

   public IapManager() {
      // Pick the product ID by network code
      try {
      // A missing property throws here; the catch keeps the default product id.
      if (System.getProperty("com.nokia.mid.mnc").toLowerCase().indexOf("404") != -1 || System.getProperty("com.nokia.mid.mnc").toLowerCase().indexOf("405") != -1) {
         successProductId = "success-1";
      }
      } catch (Exception e) {
      }


      // Instantiate NPayManager and wait for purchaseCompleted
      try {
      payManager = new NPayManager(GameMIDlet.instance);
      payManager.setNPayListener(this);
      listenerReady = true;
      } catch (Exception e) {
      }

      // Check IAP details
      try {
         int rndNumber = 0;
         // Runs only on first launch; status "0" starts out unequal to the derived code unless
         // they happen to coincide.
         if (Preferences.get("iap_uid") == null) {
            Random rand = new Random(System.currentTimeMillis());
            rand.nextInt();
            rand.nextInt();
            rand.nextInt();
            rndNumber = Math.abs(rand.nextInt());
            Preferences.put("iap_uid", rndNumber + "");
            Preferences.put("iap_status", "0");
         }


         // A non-numeric stored id throws, and the catch leaves the game locked.
         long nIapCode = computeIapCode(Integer.parseInt(Preferences.get("iap_uid")));
         boolean nCompare = Preferences.get("iap_status").equals(nIapCode + "");

         if (nCompare) {
            GameMIDlet.iap = true;
         }
      } catch (Exception e) {
      }
   }

   private void awaitListenerReady() {
      while (!listenerReady) {
         // Polls every 500 ms until the constructor has set the listener.
         PlatformService.sleep(500);
      }
   }

   /**
    * @param pData purchase completed data
    */
   public void purchaseCompleted(PurchaseData pData) {
      awaitListenerReady();
      try {
         // Only statuses 0 and 2 are treated as a completed purchase.
         if (pData.getStatus() == 0 ||
               pData.getStatus() == 2) {
            if (pData.getProductId().equals(successProductId)) {
               // Unlock the purchase
               GameMIDlet.iap = true;
               // Store the unlock code
               int rndNumber = Integer.parseInt(Preferences.get("iap_uid"));
               // Persists the code that the constructor compares against on the next start.
               Preferences.put("iap_status", computeIapCode(rndNumber) + "");
               return;
            }
            for (int i = 0; i < ignoredProductIds.length; i++) {
               if (pData.getProductId().equals(ignoredProductIds[i])) {
                  // Other known products need no action
                  return;
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * @param pData product data received
    */
   public void productDataReceived(ProductData[] pData) {
      awaitListenerReady();
      if (pData == null) {
         Logger.logMessage("Product data is null");
         return;
      }
   }

   /**
    * Example: id 9 gives 3, 503, 58, 116, 38, then -738, using integer division.
    */
   private static long computeIapCode(long nUserId) {
      return (((((((nUserId / 3) + 500) - 445) << 1) / 3) - 776));
   }
}
