package zenvoro.radio.turner.world.persistence
