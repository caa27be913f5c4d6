/*
 * Immutable Long holder; the no-argument constructor leaves value null.
 */
package backup;

public class NullableLong {
  public final Long value;

  public NullableLong(){
    this.value = null;
  }
  public NullableLong(Long value){
    this.value = value;
  }
}
