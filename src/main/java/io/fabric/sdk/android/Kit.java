/*
 * Base for a kit whose work runs in the background after Fabric hands it a context, a result
 * callback and an IdManager. injectParameters must run before initialize, because initialize
 * submits this kit's own InitializationTask to the executor service of the Fabric set there. The
 * DependsOn annotation is read once in the constructor and feeds both containsAnnotatedDependency
 * and compareTo, so kits can be ordered after the kit classes they name. The hooks onPreExecute,
 * onPostExecute and onCancelled do nothing by default, and onPreExecute returns true.
 */
package io.fabric.sdk.android;

import android.content.Context;

import io.fabric.sdk.android.services.common.IdManager;
import io.fabric.sdk.android.services.concurrency.DependsOn;
import io.fabric.sdk.android.services.concurrency.Task;

import java.io.File;
import java.util.Collection;

public abstract class Kit<Result> implements Comparable<Kit> {
  Context context;
  final DependsOn dependsOnAnnotation;
  Fabric fabric;
  IdManager idManager;
  InitializationCallback<Result> initializationCallback;
  /**
   * Built during field initialization with this instance, so each kit owns exactly one task, and
   * getDependencies reads through it.
   */
  InitializationTask<Result> initializationTask = new InitializationTask<>(this);


  void injectParameters(Context context, Fabric parent, InitializationCallback<Result> resultCallback, IdManager provider)
  {
    fabric = parent;
    // The raw context is wrapped together with this kit's identifier and getPath value, so
    // getContext never returns the context that was passed in.
    this.context = new FabricContext(context, getIdentifier(), getPath());
    initializationCallback = resultCallback;
    idManager = provider;
  }


  public abstract String getIdentifier();

  public abstract String getVersion();



  protected abstract Result doInBackground();

  /**
   * Orders instances by containsAnnotatedDependency() first; this sorts after another whose class
   * it matches. Otherwise annotated instances sort after unannotated ones, and anything else
   * compares equal.
   */
  @Override
  public int compareTo(Kit another)
  {
    if (this.containsAnnotatedDependency(another)) {
      return 1;
    }
    if (another.containsAnnotatedDependency(this)) {
      return -1;
    }
    if (hasAnnotatedDependency() && !another.hasAnnotatedDependency()) {
      return 1;
    }
    if (!hasAnnotatedDependency() && another.hasAnnotatedDependency()) {
      return -1;
    }
    return 0;
  }

  boolean containsAnnotatedDependency(Kit other)
  {
    // Without the annotation, containsAnnotatedDependency() is always false.
    if (hasAnnotatedDependency())
    {
      // isAssignableFrom also matches subclasses of a listed type, so listing a base class makes
      // every kit that extends it a dependency.
      for (Class<?> type : dependsOnAnnotation.value())
      {
        if (type.isAssignableFrom(other.getClass()))
        {
          return true;
        }
      }
    }
    return false;
  }

  public Context getContext()
  {
    return this.context;
  }

  protected Collection<Task> getDependencies()
  {
    return this.initializationTask.getDependencies();
  }

  public Fabric getFabric()
  {
    return this.fabric;
  }

  protected IdManager getIdManager()
  {
    return this.idManager;
  }

  public String getPath()
  {
    // If getIdentifier() returns "x", this gives ".Fabric/x" where the separator is "/".
    return ".Fabric" + File.separator + getIdentifier();
  }

  boolean hasAnnotatedDependency()
  {
    return this.dependsOnAnnotation != null;
  }

  final void initialize()
  {
    // Reads fabric, so calling this before injectParameters throws NullPointerException. The
    // single null fills the task's one Void parameter.
    this.initializationTask.executeOnExecutor(this.fabric.getExecutorService(), new Void[]{ null });
  }

  protected void onPostExecute(Result result) {}

  protected void onCancelled(Result result) {}

  protected boolean onPreExecute()
  {
    return true;
  }

  public Kit()
  {
    // dependsOnAnnotation stays null when the class lacks this annotation, and
    // hasAnnotatedDependency() reports exactly that.
    dependsOnAnnotation = getClass().getAnnotation(DependsOn.class);
  }
}
