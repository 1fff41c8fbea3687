/*
 * Keeps three size indexes, for images, scripts and other files, each keyed by a string such as an
 * MD5, and loads and saves them through a single-thread executor so that those tasks run one at a
 * time in submission order. init queues the load; once it finishes, initialized is set and
 * postUpdate hands a CacheTask to the task dispatcher. Every change sets dirty, and save only
 * queues a write of all three stores while dirty is set.
 */
package com.youzan.spiderman.store;

import com.youzan.spiderman.cache.CacheDirectory;
import com.youzan.spiderman.cache.CacheUrl;
import com.youzan.spiderman.task.TaskDispatcher;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CacheManager
{
  /**
   * Created on first call to getInstance, without synchronization.
   */
  private static CacheManager instance;
  private boolean initialized = false;
  /**
   * Set by any change, and cleared by saveAll when it queues a write.
   */
  private boolean dirty = false;
  /**
   * True only while the save task is writing the stores; the restore methods return early during
   * that time.
   */
  private boolean paused = false;
  private ScriptStore scriptStore = ScriptStore.getInstance();
  private ImageStore imageStore = ImageStore.getInstance();
  private FileStore fileStore = FileStore.getInstance();
  private ExecutorService executor = Executors.newFixedThreadPool(1);
  private CacheManager(){}

  public static CacheManager getInstance()
  {
    if (instance == null)
      instance = new CacheManager();
    return instance;
  }

  public void init()
  {
    if (initialized) {
      return;
    }
    loadAsync();
  }

  private void loadAsync()
  {
    this.executor.execute(new Runnable() {
      public void run() {
        imageStore.load();
        scriptStore.load();
        fileStore.load();
        initialized = true;
        CacheManager.this.postUpdate();
      }
    });
  }

  public void save()
  {
    saveAll();
  }

  public void postUpdate()
  {
    if (!initialized)
      return;
    // Does nothing before the load completes; afterwards each call queues another CacheTask.
    TaskDispatcher.getInstance().execute(new CacheTask());
    this.dirty = true;
  }

  public void cacheFile(final CacheUrl cacheUrl, final File file)
  {
    executor.execute(new Runnable()
    {
      public void run()
      {
        if (!initialized)// 如果没有初始
        {
          return;
        }
        if (paused)// 如果暂停
        {
          return;
        }
        if (cacheUrl.isImg())// 如果是图片，记录图片
        {
          recordImage(cacheUrl.getMd5(), file);
        }
        else if (cacheUrl.isScript())// 如果是脚本，记录脚本
        {
          recordScript(cacheUrl.getMd5(), file);
        }
      }
    });
  }

  public void recordFromDir(final String dir)
  {
    executor.execute(new Runnable()
    {
      public void run()
      {
        if (!initialized)// 如果没有初始化，直接返回
        {
          return;
        }

        if (paused)//是否暂停了，已经暂停，则返回
        {
          return;
        }

        File root = new File(CacheDirectory.getDirPath());
        recordOther(dir, root);
      }
    });
  }

  /**
   * Only the first size recorded for a key is kept; later calls for the same key still mark the
   * store dirty but leave the entry unchanged.
   */
  private void recordScript(String md5, File file)
  {
    dirty = true;
    if (scriptStore.get(md5) == null)
      scriptStore.put(md5, file.length());
  }

  private void recordImage(String md5, File file)
  {
    dirty = true;
    if (imageStore.get(md5) == null)
      imageStore.put(md5, file.length());
  }

  private void recordOther(String md5, File file)
  {
    dirty = true;
    if (fileStore.get(md5) == null)
      fileStore.put(md5, file.length());
  }

  /**
   * Unlike the record methods, putAll replaces the sizes of keys that are already present.
   */
  void restoreScripts(LinkedHashMap<String, Long> scripts)
  {
    if (paused)
    {
      return;
    }
    this.dirty = true;
    this.scriptStore.putAll(scripts);
  }

  void restoreImages(LinkedHashMap<String, Long> images)
  {
    if (paused)
    {
      return;
    }
    this.dirty = true;
    this.imageStore.putAll(images);
  }

  void restoreFiles(LinkedHashMap<String, Long> files)
  {
    if (paused)
    {
      return;
    }
    this.dirty = true;
    this.fileStore.putAll(files);
  }

  private void saveAll()
  {
    if (!dirty) {
      return;
    }
    executor.execute(new Runnable()
    {
      public void run() {
        if (!initialized)
        {
          return;
        }
        paused = true;
        try {
          try {
            imageStore.save();
            scriptStore.save();
            fileStore.save();
          } catch (Exception e) {
            e.printStackTrace();
          }
        } finally {
          paused = false;
        }
      }
    });
    // Cleared when the task is queued, not after it runs, so a second save right away returns
    // early unless a change in between sets dirty again.
    dirty = false;
  }
}
