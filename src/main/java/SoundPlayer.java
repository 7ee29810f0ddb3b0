/*
 * Plays numbered sounds through a small array of Player slots, driven by a queue that processQueue
 * serves once per call. Each sound number indexes the parallel arrays given to setSounds: a format
 * index into MIME_TYPES and FILE_EXTENSIONS, a path under /Sound/, a player slot and a loop count.
 * Several sounds can share a slot, and loading one closes the slot's previous player. Queue
 * entries are sound numbers, 63 to stop everything, or 64 plus a sound number to stop that sound.
 * On END_OF_MEDIA, playerUpdate queues the slot's recorded sound again.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer implements PlayerListener, ActionHandler {
   private Player[] players;
   private static final String[] MIME_TYPES = new String[] { "audio/midi", "audio/x-wav", "audio/amr", "audio/mp3" };
   private static final String[] FILE_EXTENSIONS = new String[] { ".mid", ".wav", ".amr", ".mp3" };
   private byte[] formats;
   private byte[] loopCounts;
   private String[] paths;
   private byte[] playerSlots;
   private byte[] volumes;
   /**
    * playingIndex[slot] is the sound last prepared or started in that slot; isPlaying, the loop
    * check and playerUpdate all read it.
    */
   private byte[] playingIndex;
   /**
    * Entries 0 to queueCount are live and the rest hold -1. queueCount is -1 when the queue is
    * empty.
    */
   private byte[] queue;
   private byte loopingIndex = -1;
   private byte queueCount;
   private boolean stopped;
   private byte delayCounter;
   private byte volumeScale;
   private boolean retryOnFail = true;
   /**
    * Both wait loops poll in 1 ms sleeps, bounded by this count.
    */
   private static int maxWaitTicks = 10;
   private static int maxRetries = 2;

   /**
    * setSounds and setVolumes later replace the per-sound arrays allocated here with the caller's
    * arrays.
    */
   public SoundPlayer(int playerCount, int soundCount, int queueSize) {
      this.players = new Player[playerCount];
      this.playingIndex = new byte[playerCount];
      this.playerSlots = new byte[soundCount];
      this.loopCounts = new byte[soundCount];
      this.volumes = new byte[soundCount];
      this.queue = new byte[queueSize];
      this.clearQueue();
   }

   public void setSounds(byte[] formats, String[] paths, byte[] playerSlots, byte[] loopCounts) {
      this.formats = formats;
      this.paths = paths;
      this.playerSlots = playerSlots;
      this.loopCounts = loopCounts;
   }

   public void processQueue() {
      // Nothing happens while stopped is true. delayCounter counts down skipped calls: from 0 it
      // drops to -1, is reset to 0, and the queue is served.
      if (!this.stopped) {
         --this.delayCounter;
         if (this.delayCounter > 0) {
            return;
         }

         this.delayCounter = 0;
         // 63 in the queue means "stop everything"
         if (this.queueCount >= 0 && this.queue[0] == 63) {
            this.dequeue();
            this.stopAll();
            return;
         }

         // values from 64 up stop the sound (value - 64)
         if (this.queueCount >= 0 && this.queue[0] >= 64) {
            // Because entries are bytes, the values 64 to 127 cover sounds 0 to 63.
            this.stopSound((byte)(this.dequeue() - 64));
            return;
         }

         // If the head sound's player is already started, the entry stays at the head
         // until that player stops. A player that loops without end (loop count -1) never stops,
         // so it is stopped here and the head entry replaces it.
         if (this.queueCount >= 0 && this.isStarted(this.queue[0]) && this.loopCounts[this.playingIndex[this.playerSlots[this.queue[0]]]] == -1) {
            this.stopPlayer(this.playerSlots[this.queue[0]]);
         }

         // The head is only taken once its slot is idle. Until then the head waits behind whatever
         // its slot plays, and every entry behind it waits too.
         if (this.queueCount >= 0 && !this.isStarted(this.queue[0])) {
            this.processEntry(this.dequeue());
         }
      }

   }

   /**
    * Appends after queueCount. When the queue is full, the last entry is overwritten: with length
    * 4 and queueCount 3, the new sound replaces queue[3].
    */
   public void enqueue(byte sound) {
      this.queueCount = (byte)(this.queueCount + 1 > this.queue.length - 1 ? this.queue.length - 1 : this.queueCount + 1);
      this.queue[this.queueCount] = sound;
   }

   /**
    * The sound is skipped only if its slot is started with that same sound; a different sound in
    * the slot does not block it.
    */
   public void enqueueUnlessPlaying(byte sound) {
      if (!this.isPlaying(sound)) {
         this.enqueue(sound);
      }

   }

   public void clearQueue() {
      for(int i = 0; i < this.queue.length; ++i) {
         this.queue[i] = -1;
      }

      this.queueCount = -1;
   }

   /**
    * Stops every player that exists, then empties the queue, so anything still queued is dropped
    * as well.
    */
   public void stopAll() {
      for(int i = 0; i < this.players.length; ++i) {
         if (this.players[i] != null) {
            this.stopPlayer(i);
         }
      }

      this.clearQueue();
      this.loopingIndex = -1;
   }

   /**
    * Stops the sound's slot, whichever sound it currently holds.
    */
   public void stopSound(byte sound) {
      this.stopPlayer(this.playerSlots[sound]);
   }

   /**
    * Loads the sound ahead of time and records it in its slot, so a later processEntry for it
    * reuses that player instead of loading again.
    */
   public void prepareSound(byte sound) {
      this.preparePlayer(sound);
      this.playingIndex[this.playerSlots[sound]] = sound;
   }

   public void setVolumes(byte[] volumes) {
      this.volumes = volumes;
   }

   public void setVolumeScale(byte volumeScale) {
      this.volumeScale = volumeScale;
   }

   /**
    * Does nothing for an empty or closed slot, and any exception ends the wait quietly.
    */
   private void stopPlayer(int slot) {
      try {
         if (this.players[slot] != null && this.players[slot].getState() != Player.CLOSED) {
            this.players[slot].stop();

            // Waits up to maxWaitTicks + 1 milliseconds for the stop to take effect.
            for(int wait = 0; wait <= maxWaitTicks && this.players[slot].getState() == Player.STARTED; ++wait) {
               Thread.sleep(1L);
            }

            return;
         }
      } catch (Exception e) {
         return;
      }

   }

   /**
    * Shifts every entry one place towards the head and pads the end with -1. On an empty queue it
    * returns -1 and queueCount stays -1.
    */
   private byte dequeue() {
      byte head = this.queue[0];

      for(int i = 0; i < this.queue.length - 1; ++i) {
         this.queue[i] = this.queue[i + 1];
      }

      this.queue[this.queue.length - 1] = -1;
      this.queueCount = (byte)(this.queueCount - 1 < -1 ? -1 : this.queueCount - 1);
      return head;
   }

   /**
    * On failure the sound is put back at the tail, so it is retried on a later tick. A sound whose
    * player could not be created at all (missing file, unsupported format) is dropped.
    */
   private void processEntry(byte sound) {
      try {
         if (!this.preparePlayer(sound) && this.retryOnFail && this.players[this.playerSlots[sound]] != null) {
            this.enqueue(sound);
            return;
         }

         // If VolumeControl is null, setLevel throws; the catch below then drops the entry without
         // starting it.
         this.applyVolume(sound);
         if (!this.startPlayer(sound) && this.retryOnFail) {
            this.enqueue(sound);
            return;
         }
      } catch (Exception e) {
         return;
      }

   }

   /**
    * Returns true when the slot's player can be started: either freshly loaded and prefetched, or
    * reused while realized or prefetched.
    */
   private boolean preparePlayer(int sound) {
      try {
         // The existing player is reused only while the slot still holds this sound and the player
         // is not closed (a one-shot may be closed at its end). Otherwise the new sound is loaded.
         if (this.players[this.playerSlots[sound]] == null || this.players[this.playerSlots[sound]].getState() == Player.CLOSED || sound != this.playingIndex[this.playerSlots[sound]]) {
            // The slot's old player is closed and released, then a collection is requested and a 1
            // ms pause taken, before the next resource is opened.
            if (this.players[this.playerSlots[sound]] != null) {
               this.players[this.playerSlots[sound]].close();
            }

            this.players[this.playerSlots[sound]] = null;
            System.gc();
            Thread.sleep(1L);
            // The format picks both the extension and the MIME type: format 1 with path x opens
            // /Sound/x.wav as audio/x-wav. If creation fails, the slot is set to null, realize
            // throws, and false is returned.
            this.players[this.playerSlots[sound]] = this.createPlayer("/Sound/" + this.paths[sound] + FILE_EXTENSIONS[this.formats[sound]], MIME_TYPES[this.formats[sound]]);
            this.players[this.playerSlots[sound]].realize();
            int wait = 0;

            // Gives up after maxWaitTicks milliseconds.
            while(wait <= maxWaitTicks && this.players[this.playerSlots[sound]].getState() != Player.REALIZED) {
               if (wait == maxWaitTicks) {
                  return false;
               }

               Thread.sleep(1L);
               ++wait;
            }

            this.players[this.playerSlots[sound]].prefetch();
            return true;
         }

         // A reused player counts as ready only if it is realized or prefetched.
         return this.players[this.playerSlots[sound]].getState() == Player.REALIZED || this.players[this.playerSlots[sound]].getState() == Player.PREFETCHED;
      } catch (Exception e) {
         return false;
      }
   }

   private void applyVolume(int sound) {
      VolumeControl control = (VolumeControl)this.players[this.playerSlots[sound]].getControl("VolumeControl");
      // The level is the volume scaled by a percentage in integer math: volume 80 with scale 50
      // gives 80 * 50 / 100 = 40.
      control.setLevel(this.volumes[sound] * this.volumeScale / 100);
   }

   private boolean startPlayer(byte sound) {
      try {
         // A loop count of 1 is the Player default and is left alone; -1 loops without end.
         if (this.loopCounts[sound] != 1) {
            this.players[this.playerSlots[sound]].setLoopCount(this.loopCounts[sound]);
         }

         this.players[this.playerSlots[sound]].start();
         // Records the slot's sound for isPlaying, processQueue's loop check and playerUpdate.
         // loopingIndex keeps the last sound started with a loop count other than 1.
         this.playingIndex[this.playerSlots[sound]] = sound;
         if (this.loopCounts[sound] != 1) {
            this.loopingIndex = sound;
         }

         return true;
      } catch (Exception e) {
         return false;
      }
   }

   private boolean isPlaying(int sound) {
      // isStarted only checks the slot; this also requires that the slot holds this sound.
      return this.isStarted(sound) && this.playingIndex[this.playerSlots[sound]] == sound;
   }

   private Player createPlayer(String path, String mimeType) {
      try {
         return Manager.createPlayer(this.getClass().getResourceAsStream(path), mimeType);
      } catch (Exception e) {
         return null;
      }
   }

   private boolean isStarted(int sound) {
      // Reports the state of the sound's slot, not of the sound itself.
      return this.players[this.playerSlots[sound]] != null && this.players[this.playerSlots[sound]].getState() == Player.STARTED;
   }

   /**
    * Finds a player's slot by reference, or returns -1 if it is in no slot.
    */
   private byte indexOf(Player player) {
      for(byte slot = 0; slot < this.players.length; ++slot) {
         if (this.players[slot] == player) {
            return slot;
         }
      }

      return -1;
   }

   /**
    * At END_OF_MEDIA, the slot's recorded sound is queued again. Other events and players in no
    * slot are ignored.
    */
   public void playerUpdate(Player player, String event, Object eventData) {
      try {
         if (event == PlayerListener.END_OF_MEDIA) {
            byte slot = this.indexOf(player);
            if (slot != -1) {
               this.enqueue(this.playingIndex[slot]);
            }
         }

         return;
      } catch (Exception e) {
         return;
      }
   }
}
