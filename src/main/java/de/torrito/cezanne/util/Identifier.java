package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * A name-based identifier; names are interned so that equality is referential.
 */
@CodeGroup("cezanne-util")
public class Identifier implements CezanneFactory.CezanneCreator<Identifier> {
  
  protected String name;  

  /**
   * Hashcode cache of the immutable String object. 
   */
  protected int hash;
  
  /**
   * Create an Identifier, which is not set to any name.
   */
  public Identifier() {
  }

  /**
   * Create an {@link Identifier} for the given name.
   * 
   * @param name
   */
  public Identifier(String name) {
    this();
    setName(name);
  }
  
  @Override
  public boolean isSupported() {
    return true;
  }

  @Override
  public String getId() {
    return null;
  }
  
  @Override
  public Identifier create(Object first, Class<Identifier> idType) {
    return new Identifier();
  }
  
  /**
   * Set the name of this identifier.
   * The name is interned, so you can compare the name of two different 
   * identifier with referential equality of the String objects.
   *  
   * @param name
   */
  public void setName(String name) {
    this.name = name == null ? null : name.intern();
    hash = HashCodeUtil.seed(getClass());
    hash = HashCodeUtil.hash(hash, this.name);
  }
    
  /**
   * Get the name String. This String is <em>interned</em>.
   */
  @Override
  public String toString() {
    return name;
  }

  @Override
  @SuppressFBWarnings(value = "ES_COMPARING_STRINGS_WITH_EQ", justification = "Constructor ensures name is intern()")
  public boolean equals(final Object obj) {
    if (obj == this) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    final Identifier other = (Identifier) obj;
    if (name != other.name) return false;
    return true;
  }

  @Override
  public int hashCode() {
    return hash;
  }
}
