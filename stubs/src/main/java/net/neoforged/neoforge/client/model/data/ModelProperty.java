// Stand-in for NeoForge's ModelProperty (NeoForge is not available here): plain behaviour.
package net.neoforged.neoforge.client.model.data;

public class ModelProperty<T> {
}
