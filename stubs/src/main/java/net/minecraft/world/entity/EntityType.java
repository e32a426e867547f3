// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    private static final Map<ResourceLocation, EntityType<?>> REGISTRY = new LinkedHashMap<>();
    /** Host-internal: the entity types this host knows. Players are not made from tags. */
    public static final EntityType<Entity> PLAYER = add("player", null);
    public static final EntityType<ItemEntity> ITEM = add("item", ItemEntity::new);
    public static final EntityType<PrimedTnt> TNT = add("tnt", PrimedTnt::new);
    public static final EntityType<LivingEntity> ZOMBIE = add("zombie", (type, level) -> new LivingEntity(type, level, 20.0F));
    public static final EntityType<TamableAnimal> WOLF = add("wolf", TamableAnimal::new);
    private final ResourceLocation id;
    private final BiFunction<EntityType<T>, Level, T> factory;

    private EntityType(ResourceLocation id, BiFunction<EntityType<T>, Level, T> factory) {
        this.id = id;
        this.factory = factory;
    }

    private static <T extends Entity> EntityType<T> add(String path, BiFunction<EntityType<T>, Level, T> factory) {
        EntityType<T> type = new EntityType<>(new ResourceLocation(path), factory);
        REGISTRY.put(type.id, type);
        return type;
    }

    public static ResourceLocation m_20613_(EntityType<?> type) { return type.id; }

    /** Makes the entity named by the tag's "id" and loads the tag into it; empty for an unknown id. */
    public static Optional<Entity> m_20642_(CompoundTag tag, Level level) {
        EntityType<?> type;
        try {
            type = REGISTRY.get(new ResourceLocation(tag.getString("id")));
        } catch (RuntimeException e) {
            return Optional.empty();
        }
        if (type == null || type.factory == null) return Optional.empty();
        Entity entity = type.create(level);
        entity.load(tag);
        return Optional.of(entity);
    }

    /** Host-internal. */
    public T create(Level level) { return factory.apply(this, level); }
}
